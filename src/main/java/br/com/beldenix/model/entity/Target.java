/*
 * Identifies a student's goal by id. Unlike Level, it exposes that id through a getter.
 */
package br.com.beldenix.model.entity;

import java.io.Serializable;

public class Target implements Serializable {

    private int id;

    public Target(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
