/*
 * Identifies a restriction by id alone, and Student keeps a list of them.
 */
package br.com.beldenix.model.entity;

import java.io.Serializable;

public class Restriction implements Serializable {

    private int id;

    public Restriction(int id) {
        this.id = id;
    }
}
