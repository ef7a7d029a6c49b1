/*
 * Wraps a list of trainings read from JSON such as {"trainings":[...]}. The list stays null when
 * that member is absent.
 */
package br.com.beldenix.model.entity;

import java.io.Serializable;
import java.util.List;

public class GeneratedTrainings implements Serializable {

    private List<Training> trainings;

    public List<Training> getTrainings() {
        return trainings;
    }
}
