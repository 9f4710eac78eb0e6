package com.Drabefen.ZainIslamic.Model;

/**
 * One recitation: its title and the URL of its audio.
 */
public class Quraan {
    private String name;
    private String audioLink;

    public Quraan(String name, String path) {
        this.name = name;
        this.audioLink = path;
    }

    public String getName() {
        return name;
    }

    public String getAudioLink() {
        return audioLink;
    }
}
