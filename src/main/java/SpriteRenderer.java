/**
 * An animated figure drawn from a sprite sheet: play chooses the animation, reset restarts it.
 */
final class SpriteRenderer {
    /** The figure of the menus and of phase 2, and the one of the other screens. */
    static SpriteRenderer mainRenderer;
    static SpriteRenderer defaultRenderer;
    /** The sheet of the menu rows and arrows. */
    static SpriteSheet sprites;
    SpriteSheet sprite;
    int palette;
    int animation;
    boolean looping;
    int tick;

    SpriteRenderer(SpriteSheet sprite) {
        this.sprite = sprite;
    }

    /** Plays an animation, from its start when it is another one. */
    void play(int animation, boolean loop) {
        // Only a different animation restarts at tick 0, so calling play every frame with the same
        // one keeps it running.
        if (this.animation != animation) {
            this.animation = animation;
            this.tick = 0;
        }
        // The loop flag is taken even when the animation stays, so one call can switch a running
        // animation to play once.
        this.looping = loop;
    }

    void reset() {
        this.tick = 0;
    }
}
