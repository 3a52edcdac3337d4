package unnamed;

/**
 * One song of the song list, as stored in DJ_SongsInfo (record recordId).
 */
public final class LevelEntry {
    int levelNo;    // 歌曲序号
    int musicId;    // 游戏音乐 /<musicId>.mid，试听 /<100+musicId>.mid
    int rank;       // 记录等级 3..5
    boolean unlocked;
    int stars;      // 可选的最高难度
    int price;
    int reward;
    int tier;
    int count;      // 最高分
    int extra;      // 游戏音乐的循环次数
    int recordId;

    public LevelEntry(int levelNo, int musicId, int rank, boolean unlocked, int stars, int price, int reward,
            int tier, int count, int extra) {
        this.levelNo = levelNo;
        this.musicId = musicId;
        this.rank = rank;
        this.unlocked = unlocked;
        this.stars = stars;
        this.price = price;
        this.reward = reward;
        this.tier = tier;
        this.count = count;
        this.extra = extra;
    }
}
