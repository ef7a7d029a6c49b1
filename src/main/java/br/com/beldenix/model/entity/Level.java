/*
 * Identifies a level by number only. Having no getter, its id is readable only through
 * serialization.
 */
package br.com.beldenix.model.entity;

import java.io.Serializable;

public class Level implements Serializable {

    private int id;

    public Level(int id) {
        this.id = id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
