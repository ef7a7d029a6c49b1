/*
 * Describes one generated training: its place in the program by day, week and month, whether it is
 * free, and its exercises. Only the id can be set in code, and the other fields come from
 * deserialization.
 */
package br.com.beldenix.model.entity;

import java.io.Serializable;
import java.util.List;

public class Training implements Serializable {

    private int id;
    private boolean free;
    private int day;
    private int week;
    private int month;
    private String generatedAt;
    private int targetId;
    private List<Exercise> exercises;

    public Training(int id) {
        this.id = id;
    }

    public boolean isFree() {
        return free;
    }

    public int getDay() {
        return day;
    }

    public int getWeek() {
        return week;
    }

    public int getMonth() {
        return month;
    }

    public String getGeneratedAt() {
        return generatedAt;
    }

    public int getTargetId() {
        return targetId;
    }

    public List<Exercise> getExercises() {
        return exercises;
    }

    /**
     * Trainings with the same id are equal whatever their other fields, so a list or set treats a
     * reloaded copy of training 50 as the same item. hashCode returns the id to agree with this.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Training && ((Training) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
