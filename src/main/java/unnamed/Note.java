package unnamed;

/**
 * A falling note of RhythmGameScreen's pool.
 */
public final class Note {
    short x;
    short y;
    short speed;    // 每帧下落的像素
    byte lane;      // 轨道 0..2
    short frames;   // 到达判定点还需的帧数
}
