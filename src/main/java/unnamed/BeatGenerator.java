package unnamed;

/**
 * The chart of a song. It is generated from the song's music id, so a song has the same chart
 * each time, and a higher level fills more of its beats.
 */
public final class BeatGenerator {
    // 每拍的帧数
    public static final int beatInterval = 4;
    private static final int BEATS = 64;
    // 开头空出的拍数
    private static final int LEAD_IN = 4;

    private byte[] chart = null;
    private int position = 0;
    int totalBeats = 0;
    int noteSpeed = 4;

    public final void start(final int songId, final int level) {
        this.chart = new byte[BEATS];
        this.position = 0;
        this.totalBeats = 0;
        this.noteSpeed = 4 + level;
        // A fixed linear congruential sequence seeded by the song id: level 0 fills about half
        // the beats, each level about a sixth more.
        int seed = songId * 7919 + 17;
        for (int i = LEAD_IN; i < BEATS; ++i) {
            seed = seed * 1103515245 + 12345;
            final int roll = (seed >>> 16) % 96;
            if (roll < 48 + 16 * level) {
                this.chart[i] = (byte) (1 + roll % 3);
                ++this.totalBeats;
            }
        }
    }

    /**
     * 1..3 a lane, 0 no note on this beat, -1 once the song is over.
     */
    public final byte nextLane() {
        if (this.position >= BEATS) {
            return -1;
        }
        return this.chart[this.position++];
    }

    public final void stop() {
        this.position = BEATS;
    }
}
