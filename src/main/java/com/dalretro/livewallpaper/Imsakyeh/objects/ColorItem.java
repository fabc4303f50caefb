package com.dalretro.livewallpaper.Imsakyeh.objects;

/**
 * One row of the colours screen: a prayer's name and its colour.
 */
public class ColorItem {
    private String title;
    private int color;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
