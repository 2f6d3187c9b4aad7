/*
 * Immutable category record of an id and a display name, read through two getters.
 */
package cn.norberio.entity;

/**
 * A category of things.
 */
public class ClsModel {
    private int id;
    private String name;

    public ClsModel(int id, String name, int flag, String other) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
