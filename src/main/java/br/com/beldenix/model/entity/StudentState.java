/*
 * Carries the student's training-generation status as flags and weekly counters. No field has
 * @SerializedName, so when Gson fills the object each JSON key must match a field name exactly.
 * Renaming a field therefore stops it from being read, with no error. Gson reads the fields
 * directly, so the boolean getters' get prefix has no effect on decoding.
 */
package br.com.beldenix.model.entity;

import java.io.Serializable;

public class StudentState implements Serializable {
    
    /**
     * A key missing from the response leaves its boolean false and its counter 0. That reads the
     * same as a student who may not generate anything and has generated nothing.
     */
    private boolean canGenerateFreeTraining;
    private boolean canGenerateFreeTrainingToday;
    private boolean canGenerateTrainingToday;
    /**
     * These counts cover the current week as reported by the server, and nothing in this class
     * resets or increments them.
     */
    private int freeTrainingsGeneratedThisWeek;
    private boolean hasGeneratedPaidTraining;
    private boolean hasGeneratedFreeTraining;
    private boolean hasTransactionActive;
    private int trainingsGeneratedThisWeek;

    public boolean getCanGenerateFreeTraining() {
        return canGenerateFreeTraining;
    }

    public void setCanGenerateFreeTraining(boolean canGenerateFreeTraining) {
        this.canGenerateFreeTraining = canGenerateFreeTraining;
    }

    public boolean getCanGenerateFreeTrainingToday() {
        return canGenerateFreeTrainingToday;
    }

    public void setCanGenerateFreeTrainingToday(boolean canGenerateFreeTrainingToday) {
        this.canGenerateFreeTrainingToday = canGenerateFreeTrainingToday;
    }

    public boolean getCanGenerateTrainingToday() {
        return canGenerateTrainingToday;
    }

    public void setCanGenerateTrainingToday(boolean canGenerateTrainingToday) {
        this.canGenerateTrainingToday = canGenerateTrainingToday;
    }

    public int getFreeTrainingsGeneratedThisWeek() {
        return freeTrainingsGeneratedThisWeek;
    }

    public void setFreeTrainingsGeneratedThisWeek(int freeTrainingsGeneratedThisWeek) {
        this.freeTrainingsGeneratedThisWeek = freeTrainingsGeneratedThisWeek;
    }

    public boolean getHasGeneratedPaidTraining() {
        return hasGeneratedPaidTraining;
    }

    public void setHasGeneratedPaidTraining(boolean hasGeneratedPaidTraining) {
        this.hasGeneratedPaidTraining = hasGeneratedPaidTraining;
    }

    public boolean getHasGeneratedFreeTraining() {
        return hasGeneratedFreeTraining;
    }

    public void setHasGeneratedFreeTraining(boolean hasGeneratedFreeTraining) {
        this.hasGeneratedFreeTraining = hasGeneratedFreeTraining;
    }

    public boolean getHasTransactionActive() {
        return hasTransactionActive;
    }

    public void setHasTransactionActive(boolean hasTransactionActive) {
        this.hasTransactionActive = hasTransactionActive;
    }

    public int getTrainingsGeneratedThisWeek() {
        return trainingsGeneratedThisWeek;
    }

    public void setTrainingsGeneratedThisWeek(int trainingsGeneratedThisWeek) {
        this.trainingsGeneratedThisWeek = trainingsGeneratedThisWeek;
    }
}
