/*
 * Holds the animated state of one bokeh circle that grows and fades in over a fixed number of
 * ticks. Each tick advances a step counter, from which the radius and alpha are derived, until
 * isDone reports that the steps are used up. Position fields are kept for callers and are not
 * changed here.
 */
package com.dalretro.livewallpaper.Imsakyeh.objects;

import android.graphics.Bitmap;

public class BokehRainbowCircle {
    public float x, y, origX, origY,deltaX, deltaY;
    public float radius, origRadius, deltaRadius;
    public int color, alpha;
    public Bitmap bitmap;

    public int currentStep, steps;

    public BokehRainbowCircle(float x, float y, float radius, int color, int steps) {
        this.x = x;
        this.origX = x;
        // Random drift in the range [-20, 20), and likewise for deltaY.
        this.deltaX = (float) ((Math.random() * 40) - 20);
        this.y = y;
        this.origY = y;
        this.deltaY = (float) ((Math.random() * 40) - 20);

        this.origRadius = radius;
        this.radius = radius;
        // The radius grows to 1.5 times its start by the last step. With radius 10 and steps 10,
        // tick 5 gives 12.5 and tick 10 gives 15.
        this.deltaRadius = radius / 2;
        this.color = color;
        this.alpha = 210;
        this.steps = steps;
    }

    public void tick() {
        currentStep++;
        float deltaDenom = (float) currentStep / steps;
        this.radius = origRadius + (deltaRadius * deltaDenom);
        // The alpha ramps up while below 220, then is pinned at 250. With steps=10, ticks 1 to 5
        // give 51, 102, 153, 204 and 255, and tick 6 gives 250.
        if (this.alpha < 220)
            this.alpha = Math.min(255, (int) (512 * deltaDenom));
        else
            this.alpha = 250;
    }

    public boolean isDone() {
        // Becomes true only after steps + 1 ticks, so with steps 10 the circle is done after the
        // eleventh tick.
        return (currentStep > steps);
    }
}
