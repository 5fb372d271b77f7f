package com.ralbebex.model;

import java.util.ArrayList;
import java.util.List;

/**
 * This is Poses class, it holds one yoga pose of the poses plist.
 */
public class Poses {

    public String poseName;

    /**
     * Name of the pose's image in assets, without folder and extension.
     */
    public String imageName;

    public List<String> steps = new ArrayList<String>();
}
