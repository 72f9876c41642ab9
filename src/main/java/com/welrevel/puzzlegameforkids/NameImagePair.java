package com.welrevel.puzzlegameforkids;

/**
 * One puzzle of a session: the item name and the id of its drawable.
 */
public class NameImagePair {
    private final String name;
    private final int image;

    public NameImagePair(String name, int image) {
        this.name = name;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public int getImage() {
        return image;
    }
}
