/*
 * The constructor stores both values exactly as given, nulls included, and the public fields can
 * be reassigned later.
 */
package com.selravan.kids.bean;

/**
 * One choice of the relation grid: the name shown and the asset file of its picture.
 */
public class RelationShip {
    public String name;
    public String picPath;

    public RelationShip(String name, String picPath) {
        this.name = name;
        this.picPath = picPath;
    }
}
