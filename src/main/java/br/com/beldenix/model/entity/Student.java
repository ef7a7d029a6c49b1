/*
 * Collects what a student enters while signing up and filling in the form, to be sent as one
 * object. Nested objects carry the login data, the level, the restrictions and the goal. Boxed
 * numbers stay null until answered. Level has only a setter, so the tests read it back by turning
 * the student into JSON.
 */
package br.com.beldenix.model.entity;

import java.io.Serializable;
import java.util.List;

public class Student implements Serializable {

    private String firstName;
    private String lastName;
    private String genre;
    private String birthDate;
    /**
     * Starts null: setCredential must run before getCredential().setEmail, as the sign-up helper
     * in the tests does, or that call throws NullPointerException.
     */
    private Credential credential;
    private Integer availableDaysToTrain;
    /**
     * No getter: FormActivityTest reads it as level.id in the student's Gson JSON.
     */
    private Level level;
    /**
     * A null list and an empty list both mean no restriction was added here; callers must check
     * for null before iterating.
     */
    private List<Restriction> restrictions;
    /**
     * Boxed with weight so an unanswered measure stays null rather than 0.0.
     */
    private Double height;
    private Double weight;
    private Target target;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public Credential getCredential() {
        return credential;
    }

    public void setCredential(Credential credential) {
        this.credential = credential;
    }

    public Integer getAvailableDaysToTrain() {
        return availableDaysToTrain;
    }

    public void setAvailableDaysToTrain(Integer availableDaysToTrain) {
        this.availableDaysToTrain = availableDaysToTrain;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public List<Restriction> getRestrictions() {
        return restrictions;
    }

    public void setRestrictions(List<Restriction> restrictions) {
        this.restrictions = restrictions;
    }

    public Double getHeight() {
        return height;
    }

    public void setHeight(Double height) {
        this.height = height;
    }

    public Double getWeight() {
        return weight;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public Target getTarget() {
        return target;
    }

    public void setTarget(Target target) {
        this.target = target;
    }
}
