/*
 * Holds the signed-in student as the API returns it. id and token have no setters, so only
 * deserialization fills them, while the profile fields can be changed locally. The tests pass
 * getToken to training generation and use getId in the names of the trainings cache, so both must
 * be set before those calls.
 */
package br.com.beldenix.model.entity;

import java.io.Serializable;

public class Session implements Serializable {

    /**
     * Suffix of the trainings cache file and key in the tests, e.g. TRAININGS_CACHE_ID_ followed
     * by this id.
     */
    private String id;
    private String token;
    private String firstName;
    private String lastName;
    private String email;
    private String genre;
    private String birthDay;
    /**
     * Boxed, so a count never given stays null instead of reading as zero.
     */
    private Integer availableDaysToTrain;
    private String profilePicture;

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public Integer getAvailableDaysToTrain() {
        return availableDaysToTrain;
    }

    public void setAvailableDaysToTrain(Integer availableDaysToTrain) {
        this.availableDaysToTrain = availableDaysToTrain;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }
}
