/*
 * Holds one exercise as decoded by Gson. Each annotated field takes the JSON key named in its
 * @SerializedName, while type has no annotation and is read from a key spelled exactly like the
 * field. A second set of extra fields sits beside the extra boolean and mirrors the main title,
 * instructions, repetitions, thumbnail and video under keys prefixed with "extra". The class is a
 * plain bean with getters and setters, and it implements Serializable so it can be written out
 * with Java serialization.
 */
package br.com.beldenix.model.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Exercise implements Serializable {

    /**
     * Any key missing from the JSON leaves its field at the Java default: 0 here, null for every
     * string and false for extra.
     */
    private int type;
    @SerializedName(value = "exerciseTitle")
    private String title;
    @SerializedName(value = "exerciseInstructions")
    private String instructions;
    /**
     * Repetitions is kept as text, so the server's value is shown exactly as sent and is never
     * parsed as a number.
     */
    @SerializedName(value = "exerciseRepetitions")
    private String repetitions;
    /**
     * The thumbnail and video fields hold whatever strings arrive under the keys ending in Url,
     * and nothing here checks their format.
     */
    @SerializedName(value = "exerciseThumbUrl")
    private String thumb;
    @SerializedName(value = "exerciseVideoUrl")
    private String video;
    @SerializedName(value = "extra")
    private boolean extra;
    @SerializedName(value = "extraTitle")
    private String extraTitle;
    @SerializedName(value = "extraInstructions")
    private String extraInstructions;
    @SerializedName(value = "extraRepetitions")
    private String extraRepetitions;
    @SerializedName(value = "extraThumbUrl")
    private String extraThumb;
    @SerializedName(value = "extraVideoUrl")
    private String extraVideo;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public String getRepetitions() {
        return repetitions;
    }

    public void setRepetitions(String repetitions) {
        this.repetitions = repetitions;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public boolean isExtra() {
        return extra;
    }

    public void setExtra(boolean extra) {
        this.extra = extra;
    }

    public String getExtraTitle() {
        return extraTitle;
    }

    public void setExtraTitle(String extraTitle) {
        this.extraTitle = extraTitle;
    }

    public String getExtraInstructions() {
        return extraInstructions;
    }

    public void setExtraInstructions(String extraInstructions) {
        this.extraInstructions = extraInstructions;
    }

    public String getExtraRepetitions() {
        return extraRepetitions;
    }

    public void setExtraRepetitions(String extraRepetitions) {
        this.extraRepetitions = extraRepetitions;
    }

    public String getExtraThumb() {
        return extraThumb;
    }

    public void setExtraThumb(String extraThumb) {
        this.extraThumb = extraThumb;
    }

    public String getExtraVideo() {
        return extraVideo;
    }

    public void setExtraVideo(String extraVideo) {
        this.extraVideo = extraVideo;
    }
}
