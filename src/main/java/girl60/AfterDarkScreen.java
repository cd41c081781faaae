/*
 * Runs the whole game on one full-screen canvas: a state machine covering title, menu, character
 * select with a scrolling story, play, pause with item, equipment and save sub-screens, ending,
 * load, no-record and help, driven by a Timer task from startTimer and by key events. init must
 * run first, because it creates the player, boss, enemy pool, bullet slots, font and stage that
 * every later method reads. updateCombat resolves hits between those objects, buildDrawList
 * gathers the visible sprites into sortIds/sortKeys ordered by ground Y, and drawMap interleaves
 * them with map rows so nearer tiles cover sprites behind them. saveGame and loadGame write and
 * read progress as one flat int array in a record store. The pound key toggles an SMS purchase
 * prompt that the select key can send.
 */
package girl60;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.InputStream;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Most drawing hard-codes a 176x208 screen, with a 178-pixel-tall play view above a HUD drawn at y
 * 178; the KEY_ constants come from the canvas hierarchy.
 */
public class AfterDarkScreen extends FullCanvas implements Constants {

    //================================================================
    // = 变量定义区
    //================================================================
	
	/**
	 * 刷新时间
	 */
    static final int FRAME_DELAY =80;
    /**
	 * 状态：标题
	 */
    static final int STATE_TITLE = 0;
    /**
	 * 状态：菜单
	 */
    static final int STATE_MENU = 1;
    /**
	 * 状态：选择角色
	 */
    static final int STATE_SELECT = 2;
    /**
	 * 状态：游戏
	 */
    static final int STATE_GAME = 3;
    /**
	 * 状态：结束
	 */
    static final int STATE_ENDING = 4;
    /**
	 * 状态：暂停
	 */
    static final int STATE_PAUSE = 5;
    /**
	 * 状态：读取
	 */
    static final int STATE_LOAD = 6;
    /**
	 * 状态：没有记录
	 */
    static final int STATE_NO_RECORD = 7;
    /**
	 * 状态：帮助
	 */
    static final int STATE_HELP = 8;
    /**
	 * 随机数
	 */
    static Random random = new Random();
    /**
	 * 字体
	 */
    public static Font font = Font.getFont(32, 0, 8);
    /**
	 * 事件
	 */
    static int pendingEvent = -1;
    /**
	 * 计时
	 */
    static int pendingTimer = -1;
    /**
	 * 是否锁定按键
	 */
    static boolean locked = false;
    /**
	 * 计时器
	 */
    private Timer timer = null;
    /**
	 * 计时任务
	 */
    private TimerTask timerTask = null;
    /**
	 * 光标或开场背景图片
	 */
    private Image introImage = null;
    /**
	 * Logo或凯达图片
	 */
    Image logoImage = null;
    /**
	 * 标题或菲儿图片
	 */
    Image titleImage = null;
    /**
	 * 状态
	 */
    int state;
    /**
	 * 之前状态
	 */
    private int previousState;
    /**
	 * 帧计数器
	 */
    int frameCounter;
    /**
	 * 光标
	 */
    int cursor;
    /**
	 * 滚动偏移量
	 */
    int scrollOffset;
    /**
	 * 子状态
	 */
    int subMode;
    /**
	 * 冷却时间
	 */
    int cooldown;
    /**
	 * 是否闪烁
	 */
    boolean blink;
    /**
	 * 是否需要重绘
	 */
    boolean needsRedraw;
    /**
	 * 是否等待操作
	 */
    boolean actionPending;
    /**
	 * 是否正在更新绘制列表
	 */
    boolean updating;
    /**
	 * 是否结束
	 */
    boolean ended;
    /**
	 * 存档标志
	 */
    boolean bossFight;
    /**
	 * 是否显示开场剧情
	 */
    boolean storyPlaying;
    /**
	 * 项目
	 */
    int itemValue;
    /**
	 * 上移是否按住
	 */
    boolean upHeld;
    /**
	 * 下移是否按住
	 */
    boolean downHeld;
    /**
	 * 左移是否按住
	 */
    boolean leftHeld;
    /**
	 * 右移是否按住
	 */
    boolean rightHeld;
    /**
	 * 攻击是否按住
	 */
    boolean fireHeld;
    /**
	 * 相机X
	 */
    int cameraX;
    /**
	 * 相机Y
	 */
    int cameraY;
    /**
	 * 绘制排序键
	 */
    private int[] sortKeys;
    /**
	 * 绘制排序编号
	 */
    private int[] sortIds;
    /**
	 * 步伐
	 */
    private int moveStep;
    /**
	 * 开关
	 */
    private boolean toggle;
    /**
	 * 玩家
	 */
    GameScreen player;
    /**
	 * Boss
	 */
    GameScreen boss;
    /**
	 * 敌人组
	 */
    Monster[] enemies;
    /**
	 * 子弹组
	 */
    BaseScreen[] bullets;
    /**
	 * 地图
	 */
    ItemTable stage;
    /**
	 * MIDlet
	 */
    private AfterDark app;
    /**
	 * 位图字体
	 */
    BitmapFont bitmapFont;
    /**
	 * 为false时显示短信购买提示
	 */
    boolean offerHidden=true;
    /**
	 * 购买图片
	 */
    private Image shopIcon;
    /**
	 * 重叠显示
	 */
    public static boolean showOverlay=false;
    /**
     * 短信内容
     */
    String smsText = readResource("/sms.txt");
    //================================================================
    // = 初始化方法
    //================================================================

    /**
     * 默认构造函数
     */
    public AfterDarkScreen() {
        // Field initializers, including smsText = readResource(...), run before this body, so
        // smsText already holds the resource's first bytes, or the empty string, when it is
        // printed.
        System.out.println("===========YOUR_APP_ID==" + smsText);
        timer = null;
        timerTask = null;
        introImage = null;
        logoImage = null;
        titleImage = null;
        // The rest of the body puts each field into its starting state; player, boss, enemies,
        // bullets, stage, app and bitmapFont stay null until init runs, and paint, updateCombat,
        // buildDrawList and resetState all dereference them, so init must come first.
        state = STATE_TITLE;
        previousState = STATE_TITLE;
        // frameCounter starts at 20 here, resetState uses 40 on a restart, and changeState sets 0
        // on each normal transition.
        frameCounter = 20;
        cursor = 0;
        scrollOffset = 0;
        subMode = 0;
        cooldown = 0;
        blink = false;
        // needsRedraw starts true, so paint draws nothing on the title screen until the flag is
        // cleared.
        needsRedraw = true;
        actionPending = false;
        updating = false;
        ended = false;
        bossFight = false;
        storyPlaying = false;
        itemValue = 0;
        upHeld = false;
        downHeld = false;
        leftHeld = false;
        rightHeld = false;
        fireHeld = false;
        cameraX = 0;
        cameraY = 0;
        sortKeys = null;
        sortIds = null;
        // moveStep is what direction keys pass to player.requestState; it is 1 normally and
        // alternates between 2 and 1 on 7/9 presses for the type-21 character.
        moveStep = 1;
        toggle = false;
        player = null;
        boss = null;
        enemies = null;
        bullets = null;
        stage = null;
        app = null;
        bitmapFont = null;
    }

    /**
     * 初始化游戏
     * 加载图片、初始化所有游戏对象
     *
     * @param midlet 父类MIDlet引用
     */
    public void init(AfterDark midlet) {
        // 保存父类引用
        app = midlet;

        // 加载标题界面图片
        loadTitleImages();

        // 初始化玩家
        player = new GameScreen(20, 127, 444, 16, 24);
        // The player is first set up as type 20 from the first player sheet; pressing select on
        // the character screen later calls spawnWithImage with type 20 or 21.
        player.loadAndSetup("凯达", 20, "/AfterDark/Images/Player/player01.png", 100, 24);

        boss = new GameScreen(22, -500, -500, 16, 24);
        boss.loadAndSetup("宙斯", 22, "/AfterDark/Images/Enemy/boss01.png", 500, 24);
        // Zero health plus the inactive flag is the same dormant setup the enemy pool gets below;
        // the combat checks skip a boss whose health is not positive.
        boss.setHealth(0);
        boss.setInactive(true);

        // Ten enemy slots form a fixed pool whose index also serves as its draw-list id; drawMap
        // treats ids below 30 that are not 20, 21 or 22 as enemy indices, so the pool must stay
        // below 20 entries or an index would be drawn as the player or boss.
        enemies = new Monster[10];
        for (int i = 0; i < enemies.length; ++i) {
            enemies[i] = new Monster(0, 120 + i * 24, 220, 24, 24);
            // Each enemy gets its own index as the second setup argument, all sharing one sprite
            // sheet.
            enemies[i].loadAndSetup("幽灵", 0 + i, "/AfterDark/Images/Enemy/enemy.png", 10, 24);
            enemies[i].setHealth(0);
            enemies[i].setInactive(true);
        }

        // Three bullet slots: updateCombat fires the player's shots from slot 0 and the boss's
        // from slots 1 and 2, and buildDrawList lists a live slot under id 30 plus its index.
        bullets = new BaseScreen[3];
        for (int i = 0; i < bullets.length; ++i) {
            bullets[i] = new BaseScreen(30 + i, -1, -1, 31, 31);
            bullets[i].setInactive(true);
        }

        // 初始化位图字体
        bitmapFont = new BitmapFont("/AfterDark/Images/font.png", 176, 208);

        // 初始化地图
        stage = new ItemTable();
        // initialize must precede loadMap; loadGame repeats the same pair with the saved map id. A
        // negative id shows as map 0 on the load screen.
        stage.initialize();
        stage.loadMap(-1);
    }
    /**
     * 重新开始游戏
     * 完全重置并从头开始
     */
    public void restartGame() {

        // Delegates entirely to resetState; images, object pools and the timer are kept as they
        // are.
        resetState();
    }
    /**
     * 停止计时器
     * 清理资源
     */
    public void stopTimers() {

        // Both cancels share one try, so if startTimer never ran the null timerTask throws, the
        // exception is swallowed and timer.cancel is skipped.
        try {

            timerTask.cancel();
            timer.cancel();
        }
        catch (Exception e) {}
    }
    /**
     * 启动刷新计时器
     */
    public void startTimer() {
        // Each call builds a new Timer and task, so calls should alternate with stopTimers, which
        // cancels only the most recent pair.
        timer = new Timer();
        // FrameTask advances the current state and then repaints.
        timerTask = new FrameTask(this);

        // First frame comes after 80 ms, then one every FRAME_DELAY ms.
        timer.schedule(timerTask, 80, FRAME_DELAY);
    }

    /**
     * Returns to the title screen and clears every per-run flag, the held keys, the static event
     * lock and pending event, then resets the stage and player, which init must already have
     * created. frameCounter becomes 40. resetState itself does not reload images, so the image
     * fields keep whatever loadGameImages or loadGame last put there.
     */
    public void resetState() {
        state = STATE_TITLE;
        previousState = STATE_TITLE;
        frameCounter = 40;
        needsRedraw = true;
        blink = false;
        updating = false;
        ended = false;
        bossFight = false;
        storyPlaying = false;
        scrollOffset = 0;
        subMode = 0;
        cursor = 0;
        itemValue = 0;
        setHeldKeys(false, false, false, false, false);
        toggle = false;
        moveStep = 1;
        // These static fields are shared by every instance, so clearing them also drops any event
        // queued by triggerEvent and releases the key lock.
        pendingEvent = -1;
        pendingTimer = -1;
        locked = false;
        stage.reset();
        player.reset();
    }

    //================================================================
    // = 图片加载方法
    //================================================================

    /**
     * 加载标题界面图片
     * 加载标题、Logo和箭头光标
     */
    public void loadTitleImages() {

        // The three image fields are shared between screens: here introImage is the menu cursor
        // arrow, logoImage the title logo and titleImage the menu background, while loadGameImages
        // and loadGame reassign them. A failed load is swallowed and the images after it in this
        // block are not loaded.
        try {
            // Load title arrow cursor
            introImage = Image.createImage("/AfterDark/Images/Title/cursor.png");

            // Load title logo
            logoImage = Image.createImage("/AfterDark/Images/Title/logo.png");

            // Load title background
            titleImage = Image.createImage("/AfterDark/Images/Title/title.png");
        }
        catch (java.lang.Exception e) {}
    }

    /**
     * 加载游戏图片
     * 加载开场背景、角色图片和急救箱图标
     */
    public void loadGameImages() {

        // Reuses the title image fields for the story background and the two character sheets,
        // which paint's select and pause branches and drawPlayerCard expect. shopIcon is loaded
        // only here and in no other method, and the purchase prompt in the game state draws it.
        try {

            // Load intro/story image
            introImage = Image.createImage("/AfterDark/Images/Title/intro.png");

            // Load Kaida image
            logoImage = Image.createImage("/AfterDark/Images/Player/player01.png");

            // Load Fay image
            titleImage = Image.createImage("/AfterDark/Images/Player/player02.png");

            // Load first aid kit icon
            shopIcon = Image.createImage("/AfterDark/Images/Player/hong.png");
        }
        catch (java.lang.Exception e) {}
    }

    //================================================================
    // = 游戏状态方法
    //================================================================

    /**
     * 获取暂停状态
     *
     * @return true如果游戏暂停
     */
    public boolean isPaused() {
        // Pause is not a separate flag; it is the current state value.
        return state == STATE_PAUSE;
    }

    /**
     * 设置暂停状态
     *
     * @param paused 暂停或继续
     */
    public void setPaused(boolean paused) {
        // Title and menu cannot be paused; the request is ignored in those states.
        if (state == STATE_TITLE || state == STATE_MENU) {
            return;
        }

        // Only the first pause request stores previousState, so a second request cannot overwrite
        // the state to return to with STATE_PAUSE.
        if (paused && !isPaused()) {

            previousState = state;
            state = STATE_PAUSE;
            needsRedraw = true;
        }
        else if (!paused) {
            // Unpausing restores previousState without checking the current state, and leaves
            // frameCounter and needsRedraw untouched.
            state = previousState;
        }
    }

    /**
     * 检查是否所有敌人都已死亡
     *
     * @return true如果boss和所有敌人都死亡
     */
    public boolean allEnemiesDead() {

        // isBlocked serves as the dead-or-inactive test; the boss starts inactive in init, so it
        // counts here as down until something activates it. Saving from the pause menu requires
        // this to return true.
        if (!boss.isBlocked()) {
            return false;
        }

        for (int i = 0; i < enemies.length; ++i) {
            if (!enemies[i].isBlocked()) {
                return false;
            }
        }

        return true;
    }

    /**
     * 更改游戏状态
     * 在重新加载时防止重复触发
     *
     * @param newState 要转换到的状态
     * @return true如果状态更改了
     */
    public boolean changeState(int newState) {

        // Only a repeated request for the load state is refused; any other same-state request
        // still goes through and resets frameCounter.
        if (newState == STATE_LOAD && state == STATE_LOAD) {
            return false;
        }

        // While paused, the new state simply replaces STATE_PAUSE; previousState, frameCounter and
        // needsRedraw stay as they were.
        if (state == STATE_PAUSE) {
            state = newState;
            return true;
        }

        // Normal transition: remember the old state, restart the frame counter and set
        // needsRedraw, which makes paint skip drawing for most states until the flag is cleared.
        previousState = state;
        state = newState;
        frameCounter = 0;
        needsRedraw = true;
        return true;
    }

    /**
     * 获取前一个状态
     * 返回未暂停之前的状态
     *
     * @return 前一个状态代码
     */
    public int getPreviousState() {
        return previousState;
    }

    /**
     * 触发事件并锁定按键
     *
     * @param event 事件ID
     */
    public static void triggerEvent(int event) {
        // Static, so any class can queue an event; while locked is true keyPressed ignores every
        // key, and resetState clears all three fields.
        pendingEvent = event;
        locked = true;
        pendingTimer = 1000;
    }

    //================================================================
    // = 实用工具方法
    //================================================================

    /**
     * 生成随机整数
     *
     * @param bound 上限
     * @return 0到bound-1之间的随机值
     */
    public static int randomInt(int bound) {

        // nextInt can be negative and Java's % keeps the dividend's sign, so the remainder lies
        // between -(bound-1) and bound-1 and is folded to its absolute value. Example: nextInt -17
        // with bound 5 gives -2, returned as 2. A bound of zero throws ArithmeticException.
        int r = random.nextInt() % bound;
        return r >= 0 ? r : -r;
    }

    /**
     * 在指定槽位空闲时发射子弹
     *
     * @param slot  槽位索引
     * @param type  子弹类型
     * @param dir   方向
     * @param dmg   伤害值
     * @param spd   速度
     * @param ox    X位置
     * @param oy    Y位置
     */
    public void fireBullet(int slot, int type, int dir, int dmg, int spd, int ox, int oy) {

        // A slot fires only while idle, so each slot holds at most one live bullet and a busy slot
        // makes the call do nothing.
        if (!bullets[slot].isAtStation()) {
            return;
        }

        // Bullets are 20x20, except type 30, which the boss fires in updateCombat, at 25x25.
        int w = 20;
        int h = 20;
        if (type == 30) {
            w = 25;
            h = 25;
        }

        // dir 0 to 3 picks up, down, left or right by the sign and axis of the velocity; the
        // origin is shifted so the bullet starts just outside that side and centred on the other
        // axis. Example: dir 2, origin (100, 80), size 20 gives a start of (80, 70) moving -spd on
        // x. Any other dir leaves the slot idle.
        switch (dir) {

        case 0:
            bullets[slot].launch(type, dmg, 0, -spd, ox - w / 2, oy - h, w, h);
            break;

        case 1:
            bullets[slot].launch(type, dmg, 0, spd, ox - w / 2, oy, w, h);
            break;

        case 2:
            bullets[slot].launch(type, dmg, -spd, 0, ox - w, oy - h / 2, w, h);
            break;

        case 3:
            bullets[slot].launch(type, dmg, spd, 0, ox, oy - h / 2, w, h);
            break;
        }
    }

    //================================================================
    // = 游戏逻辑方法
    //================================================================

    /**
     * 处理所有精灵的碰撞检测和战斗
     * 状态6为受伤，状态7为死亡
     */
    public void updateCombat() {

        // One try covers the whole pass, so any exception silently ends this frame's combat. Three
        // phases run in order: player attacks on enemies and boss, boss and enemies against the
        // player, then bullets. A target whose health reaches 0 or less goes to state 7, otherwise
        // state 6; the boss and player checks skip targets already in state 6.
        try {
            // ----- Player attacks -----
            if (player.isAtStation() && player.getSlotCount() > 0) {

                // Only the type-21 character shoots: level 1 fires type 50 at speed 10, level 2
                // type 60 at speed 8, both from slot 0 with damage equal to getFrameWidth. Other
                // levels fire nothing, and melee below runs for both characters.
                if (player.getType() == 21) {

                    if (player.getLevel() == 1) {
                        fireBullet(0, 50, player.getDirection(), player.getFrameWidth(), 10, player.getCenterX(), player.getCenterY());
                    }
                    else if (player.getLevel() == 2) {
                        fireBullet(0, 60, player.getDirection(), player.getFrameWidth(), 8, player.getCenterX(), player.getCenterY());
                    }
                }

                // Melee needs the player's hit box to overlap an enemy's body box and isPathClear
                // to return false for that enemy's centre and ground Y; damage is getFrameWidth,
                // the value the pause screen shows as attack.
                Hitbox playerBox = player.getHitBox();

                for (int i = 0; i < enemies.length; ++i) {

                    if (!enemies[i].isBlocked() && enemies[i].getHealth() > 0
                            && playerBox.intersects(enemies[i].getBodyBox())
                            && !player.isPathClear(enemies[i].getCenterX(), enemies[i].getGroundY())) {

                        // The enemy is also turned to the player's facing. Example: an enemy at 10
                        // health hit for 12 drops to -2 and enters state 7; at 30 health it drops
                        // to 18 and enters state 6.
                        enemies[i].setHealth(enemies[i].getHealth() - player.getFrameWidth());
                        enemies[i].setDirection(player.getDirection());
                        if (enemies[i].getHealth() <= 0) {
                            enemies[i].setState(7);
                        }
                        else {
                            enemies[i].setState(6);
                        }
                    }
                }

                // The boss also needs isInvulnerable to be false; unlike enemies, its direction is
                // left unchanged when hit.
                if (boss != null && !boss.isBlocked() && boss.getHealth() > 0 && !boss.isInvulnerable()
                        && playerBox.intersects(boss.getBodyBox())
                        && !player.isPathClear(boss.getCenterX(), boss.getGroundY())) {

                    boss.setHealth(boss.getHealth() - player.getFrameWidth());

                    if (boss.getHealth() <= 0) {
                        boss.setState(7);
                    }
                    else {
                        boss.setState(6);
                    }
                }
            }

            // ----- Enemies attack player -----
            if (!player.isInvulnerable() && player.getState() != 6) {

                // Boss shoots at player
                if (boss != null && boss.isAtStation() && player.getHealth() > 0) {

                    // The boss fires only from slots 1 and 2, leaving slot 0 for the player; the
                    // first idle one gets a type-30 shot with damage 10 and speed 8 in the boss's
                    // facing.
                    for (int i = 1; i < bullets.length; ++i) {
                        if (bullets[i].isAtStation()) {
                            fireBullet(i, 30, boss.getDirection(), 10, 8, boss.getCenterX(), boss.getCenterY());
                            break;
                        }
                    }

                    // Boss contact costs the player the boss's getFrameWidth and puts the player
                    // in state 6, which the enclosing test then refuses on later frames while that
                    // state holds.
                    if (boss.getHitBox().intersects(player.getBodyBox())
                            && !boss.isPathClear(player.getCenterX(), player.getGroundY())) {
                        player.setHealth(player.getHealth() - boss.getFrameWidth());
                        player.setState(6);
                    }
                }

                // Enemies touch player
                if (sortIds.length > 1) {

                    // Enemy contact is only checked when the previous draw list held more than the
                    // player; the first enemy touching the player deals its getFrameWidth and the
                    // loop stops, so several touching enemies hurt only once per pass.
                    Hitbox playerBox = player.getBodyBox();

                    for (int i = 0; i < enemies.length; ++i) {

                        if (!enemies[i].isBlocked() && player.getHealth() > 0
                                && playerBox.intersects(enemies[i].getBodyBox())
                                && !enemies[i].isPathClear(player.getCenterX(), player.getGroundY())) {

                            player.setHealth(player.getHealth() - enemies[i].getFrameWidth());
                            player.setState(6);
                            break;
                        }
                    }
                }
            }

            // ----- Bullet collisions -----
            for (int i = 0; i < bullets.length; ++i) {

                // Idle bullets and bullets whose canHit is false are skipped entirely.
                if (bullets[i].isAtStation() || !bullets[i].canHit()) {
                    continue;
                }

                Hitbox bulletBox = bullets[i].getHitBox();

                // A bullet hits at most one enemy: the first live, overlapping one takes its
                // damage and direction, and the bullet is deactivated.
                for (int j = 0; j < enemies.length; ++j) {

                    if (enemies[j].isBlocked() || enemies[j].getHealth() <= 0
                            || !bulletBox.intersects(enemies[j].getBodyBox())) {
                        continue;
                    }

                    enemies[j].setHealth(enemies[j].getHealth() - bullets[i].getDamage());
                    enemies[j].setDirection(bullets[i].getDirection());

                    if (enemies[j].getHealth() <= 0) {
                        enemies[j].setState(7);
                    }
                    else {
                        enemies[j].setState(6);
                    }
                    bullets[i].setInactive(true);
                    break;
                }

                // Lets a bullet spent on an enemy skip the boss and player tests below.
                if (bullets[i].isAtStation()) {
                    continue;
                }

                // No owner check is made, so a live bullet can hit the boss or the player; the
                // boss is skipped while in state 6, and the else-if lets one bullet damage the
                // boss or the player, never both.
                if (boss != null && !boss.isBlocked() && boss.getHealth() > 0 && !boss.isInvulnerable()
                        && boss.getState() != 6 && bulletBox.intersects(boss.getBodyBox())) {

                    boss.setHealth(boss.getHealth() - bullets[i].getDamage());

                    if (boss.getHealth() <= 0) {
                        boss.setState(7);
                    }
                    else {
                        boss.setState(6);
                    }
                    bullets[i].setInactive(true);
                }
                // Bullet hits player
                else if (player.getHealth() > 0 && !player.isInvulnerable() && player.getState() != 6
                        && bulletBox.intersects(player.getBodyBox())) {

                    // The player is hit only with health left, not invulnerable and not already in
                    // state 6; the bullet is then deactivated.
                    player.setHealth(player.getHealth() - bullets[i].getDamage());
                    player.setState(6);
                    bullets[i].setInactive(true);
                }
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * 构建并排序绘制列表
     * 按Y位置排序实现正确的深度
     *
     * @param spriteType 玩家的排序键
     * @param offsetX    X偏移
     * @param offsetY    Y偏移
     */
    public void buildDrawList(int spriteType, int offsetX, int offsetY) {

        // updating guards against building while drawMap walks the list; drawMap clears it at its
        // end, so each build must be followed by a drawMap call or every later build is refused
        // and the old list stays in use.
        if (updating) {
            return;
        }

        updating = true;

        int count = 0;
        // The player, every enemy, every bullet and the boss.
        int[] ids = new int[enemies.length + bullets.length + 2];
        int[] keys = new int[ids.length];
        int leftEdge;
        int topEdge;
        int rightEdge;
        int bottomEdge;

        // Add player
        ids[count] = player.getType();
        // The player's sort key comes from the caller as spriteType rather than from the player
        // itself, and its id is its type.
        keys[count++] = spriteType;

        // The offsets arrive as camera values, negative once scrolled right or down, and are
        // negated into the map position of the view's top-left corner.
        offsetX = -offsetX;
        offsetY = -offsetY;

        // Add visible monsters
        for (int i = 0; i < enemies.length; ++i) {

            if (enemies[i].isBlocked()) {
                continue;
            }

            leftEdge = enemies[i].getX();
            topEdge = enemies[i].getY();
            rightEdge = leftEdge + enemies[i].getWidth();
            bottomEdge = topEdge + enemies[i].getHeight();

            // Keeps an enemy whose box overlaps the 176x178 view at all. Example: view starting at
            // x 300 and an enemy from 290 to 314: 290 < 476 and 314 > 300, so it is listed with
            // its ground Y as key.
            if (leftEdge < offsetX + 176 && rightEdge > offsetX &&
                topEdge < offsetY + 178 && bottomEdge > offsetY) {

                ids[count] =  i;
                keys[count++] = enemies[i].getGroundY();
            }
        }

        // Add visible bullets
        for (int i = 0; i < bullets.length; ++i) {
            if (bullets[i].isAtStation()) {
                continue;
            }

            leftEdge = bullets[i].getX();
            topEdge = bullets[i].getY();
            rightEdge = leftEdge + bullets[i].getWidth();
            bottomEdge = topEdge + bullets[i].getHeight();

            if (leftEdge < offsetX + 176 && rightEdge > offsetX &&
                topEdge < offsetY + 178 && bottomEdge > offsetY) {

                // Bullets are keyed by their bottom edge. A live bullet outside the view is
                // deactivated here, so this method also retires off-screen shots.
                ids[count] = 30 + i;
                keys[count++] = bullets[i].getY() + bullets[i].getHeight();
            }
            else {
                bullets[i].setInactive(true);
            }
        }

        // Add boss
        if (boss != null) {

            // An inactive boss is still listed on map 16; on other maps it appears only while
            // active.
            if (boss.isBlocked()) {

                if (ItemTable.getMapId() == 16) {

                    ids[count] = boss.getType();
                    keys[count++] = boss.getGroundY();
                }
            }
            else {
                ids[count] = boss.getType();
                keys[count++] = boss.getGroundY();
            }
        }

        // Exact-size copies replace the previous list and are sorted ascending by key, so sprites
        // higher on the map are drawn first and lower ones over them.
        sortIds = new int[count];
        sortKeys = new int[count];

        for (int i = 0; i < count; ++i) {

            sortIds[i] = ids[i];
            sortKeys[i] = keys[i];
        }

        sortDrawList();
    }

    /**
     * 对绘制列表排序
     */
    public void sortDrawList() {
        // The player is always added in buildDrawList, so after a build the list has at least one
        // entry and quickSort(0, 0) returns at once.
        quickSort(0, sortIds.length - 1);
    }

    /**
     * 快速排序实现
     *
     * @param left 左边界
     * @param right 右边界
     */
    public void quickSort(int left, int right) {

        // Ranges of zero or one element are already in order.
        if (right - left <= 0) {
            return;
        }

        // The last key in the range is the pivot; partition returns its final index t, and the two
        // sides are sorted separately.
        int t = partition(left, right, sortKeys[right]);
        quickSort(left, t - 1);
        quickSort(t + 1, right);
    }

    /**
     * 划分方法用于快速排序
     *
     * @param left 左边界
     * @param right 右边界
     * @param pivot 要比较的值
     * @return 分区索引
     */
    public int partition(int left, int right, int pivot) {

        // Scans from both ends: l stops at the first key not below the pivot, r at the first key
        // not above it, and the pair is swapped until they cross. Example: keys [5,1,4], pivot 4:
        // l stops at 0, r at 1, swap gives [1,5,4]; then l stops at 1, r at 0, they cross, and
        // swapping 1 with 2 gives [1,4,5] with 1 returned.
        int l = left - 1;
        int r = right;

        while (true) {

            while (sortKeys[++l] < pivot) {}
            // The r > 0 test stops the leftward scan at index 0 of the array.
            while (r > 0 && sortKeys[--r] > pivot) {}

            if (l >= r) {
                break;
            }

            swap(l, r);
        }

        // Moves the pivot from the right end into position l, its sorted place.
        swap(l, right);
        return l;
    }

    /**
     * 在排序数组中交换元素
     *
     * @param argv1 第一个索引
     * @param argv2 第二个索引
     */
    public void swap(int argv1, int argv2) {

        // Keys and ids move as pairs so each id keeps its own key.
        int tk = sortKeys[argv1];
        int ti = sortIds[argv1];
        sortKeys[argv1] = sortKeys[argv2];
        sortIds[argv1] = sortIds[argv2];
        sortKeys[argv2] = tk;
        sortIds[argv2] = ti;
    }
    
    /**
     * 按行绘制地图图块，并在精灵排序键所在的行插入精灵，
     * 使前方的图块能遮挡后方的精灵。
     *
     * @param g 图形对象
     */
    public void drawMap(Graphics g) {

        // Local copies of the camera become non-negative view offsets, with a positive camera
        // value treated as 0; the fields stay signed and are added to map positions to get screen
        // positions.
        int cameraX = this.cameraX;
        int cameraY = this.cameraY;

        int mapCols = stage.getCols();
        int mapRows = stage.getRows();

        if (cameraX > 0) {
            cameraX = 0;
        }
        else {
            cameraX = -cameraX;
        }

        if (cameraY > 0) {
            cameraY = 0;
        }
        else {
            cameraY = -cameraY;
        }

        // Tiles are 30 pixels square, and the visible column and row range is clamped to the map.
        // Example: cameraX -95 gives view x 95 and columns 3 through (95+176)/30 = 9.
        int colStart = cameraX / 30;
        int rowStart = cameraY / 30;
        int colEnd = (cameraX + 176) / 30;
        int rowEnd = (cameraY + 178) / 30;
        if (colStart < 0) {
            colStart = 0;
        }
        if (rowStart < 0) {
            rowStart = 0;
        }
        if (colEnd > mapCols - 1) {
            colEnd = mapCols - 1;
        }
        if (rowEnd > mapRows - 1) {
            rowEnd = mapRows - 1;
        }

        // mapX is the left edge of the first visible column in map pixels.
        int mapX = colStart * 30;
        // 当前行底边的地图Y坐标
        int mapY = (rowStart + 1) * 30;
        int spriteTop = 0;
        int cursorX = colStart;
        int cursorY = rowStart;

        // Screen positions of the current tile are its map position plus the signed camera; the
        // row's screen top is 30 above its bottom edge mapY.
        int mapXOffsetOnCurrentCol = mapX + this.cameraX;
        int mapYOffsetOnCurrentRow = mapY + this.cameraY - 30;

        int drawTile;
        int drawLayer;

        // 跳过位于屏幕上方的精灵
        for (; sortKeys[spriteTop] < -this.cameraY; ++spriteTop) {
        }

        // Drawing sits in a try so an out-of-range index ends this frame's map drawing early, yet
        // updating is still cleared after the catch.
        try {
            // Walks rows top-down while sprites remain. A row whose bottom edge lies below the
            // next sprite's key draws its overlay tiles, then those sprites, then its front tiles;
            // other rows draw in one pass.
            while (spriteTop < sortIds.length) {

                if (mapY > sortKeys[spriteTop]) {
                    // 统计位于当前行的精灵
                    int countDraw;
                    // Counts the consecutive sprites whose keys lie above this row's bottom; at
                    // the last list entry the extra increment makes countDraw equal the list
                    // length so the count includes it.
                    for (countDraw = spriteTop; mapY > sortKeys[countDraw]; ++countDraw) {
                        if (countDraw + 1 >= sortIds.length) {
                            ++countDraw;
                            break;
                        }
                    }

                    // With showOverlay set, tiles numbered 110 and up that are not gate tiles are
                    // drawn before the sprites so they appear behind them.
                    if (showOverlay) {
                        for (; cursorX <= colEnd; ++cursorX) {

                            drawTile = MapRenderer.getTile(cursorX, cursorY);
                            if (drawTile >= 110 && !MapRenderer.isGateTile(drawTile)) {
                                MapRenderer.drawTile(g, drawTile, mapXOffsetOnCurrentCol, mapYOffsetOnCurrentRow);
                            }

                            mapXOffsetOnCurrentCol += 30;
                        }

                        cursorX = colStart;
                        mapXOffsetOnCurrentCol = mapX + this.cameraX;
                    }

                    // Draws that many sprites in sorted order, advancing spriteTop past each one.
                    int countDraw_ = countDraw - spriteTop;

                    while (countDraw_-- > 0) {
                        int spriteId = sortIds[spriteTop++];
                        switch (spriteId) {
                            case 20:
                            case 21:
                                // Ids 20 and 21 both mean the player; the boss is drawn just
                                // before it only when the boss also has type 20 or 21.
                                if (boss.getType() == 20 || boss.getType() == 21) {
                                    boss.drawScene(g, this.cameraX, this.cameraY);
                                }

                                player.drawScene(g, this.cameraX, this.cameraY);
                                break;

                            case 22:
                                boss.drawScene(g, this.cameraX, this.cameraY);
                                break;

                            default:
                                // Remaining ids below 30 index the enemy pool and those from 30 up
                                // name bullet slot id - 30.
                                if (spriteId < 30) {
                                    enemies[spriteId].drawScene(g, this.cameraX, this.cameraY);
                                }
                                else if (spriteId >= 30) {
                                    bullets[spriteId - 30].drawScene(g, this.cameraX, this.cameraY);
                                }
                                break;
                        }
                    }

                    // After the sprites, this row's gate tiles and flag-layer tiles are drawn on
                    // top, covering sprites that stand behind the row's front edge.
                    for (; cursorX <= colEnd; ++cursorX) {

                        drawTile = MapRenderer.getTile(cursorX, cursorY);
                        drawLayer = MapRenderer.getFlag(cursorX, cursorY);

                        if (MapRenderer.isGateTile(drawTile)) {
                            MapRenderer.drawTile(g, drawTile, mapXOffsetOnCurrentCol, mapYOffsetOnCurrentRow);
                        }

                        if (drawLayer != -1) {
                            MapRenderer.drawTile(g, drawLayer, mapXOffsetOnCurrentCol, mapYOffsetOnCurrentRow);
                        }

                        mapXOffsetOnCurrentCol += 30;
                    }
                }
                else {
                    // Rows without sprites: path, ramp, lever, platform and switch cells in the
                    // flag layer are always drawn, with the base tile under them when it is 110 or
                    // more and overlay is on; other cells draw only when overlay is on and either
                    // layer is 110 or more, skipping -1 entries.
                    for (int col = cursorX; col <= colEnd; ++col) {

                        drawLayer = MapRenderer.getFlag(col, cursorY);
                        drawTile = MapRenderer.getTile(col, cursorY);
                        if (!MapRenderer.isPathTile(drawLayer)
                            && !MapRenderer.isRampTile(drawLayer)
                            && !MapRenderer.isLeverTile(drawLayer)
                            && !MapRenderer.isPlatformTile(drawLayer)
                            && !MapRenderer.isSwitchTile(drawLayer)) {

                            if ((drawLayer >= 110 || drawTile >= 110) && showOverlay) {
                                if (drawTile != -1) {
                                    MapRenderer.drawTile(g, drawTile, mapXOffsetOnCurrentCol, mapYOffsetOnCurrentRow);
                                }
                                if (drawLayer != -1) {
                                    MapRenderer.drawTile(g, drawLayer, mapXOffsetOnCurrentCol, mapYOffsetOnCurrentRow);
                                }
                            }
                        }
                        else {
                            if (drawTile >= 110 && showOverlay) {
                                MapRenderer.drawTile(g, drawTile, mapXOffsetOnCurrentCol, mapYOffsetOnCurrentRow);
                            }
                            MapRenderer.drawTile(g, drawLayer, mapXOffsetOnCurrentCol, mapYOffsetOnCurrentRow);
                        }

                        mapXOffsetOnCurrentCol += 30;
                    }
                }

                // Moves to the next row: column position back to the first visible column and 30
                // pixels down.
                cursorX = colStart;
                mapXOffsetOnCurrentCol = mapX + this.cameraX;
                mapY += 30;
                mapYOffsetOnCurrentRow += 30;
                ++cursorY;
            }

            // 绘制剩余的行
            for (int row = cursorY; row <= rowEnd; ++row) {

                // Rows below the last sprite use the same rules; the loop counts with row but
                // reads cells at cursorY, which advances alongside it.
                for (int col = cursorX; col <= colEnd; ++col) {

                    drawLayer = MapRenderer.getFlag(col, cursorY);
                    drawTile = MapRenderer.getTile(col, cursorY);

                    if (!MapRenderer.isPathTile(drawLayer) &&
                        !MapRenderer.isRampTile(drawLayer) &&
                        !MapRenderer.isLeverTile(drawLayer) &&
                        !MapRenderer.isPlatformTile(drawLayer) &&
                        !MapRenderer.isSwitchTile(drawLayer)) {

                        if ((drawLayer >= 110 || drawTile >= 110) && showOverlay) {
                            if (drawTile != -1) {
                                MapRenderer.drawTile(g, drawTile, mapXOffsetOnCurrentCol, mapYOffsetOnCurrentRow);
                            }
                            if (drawLayer != -1) {
                                MapRenderer.drawTile(g, drawLayer, mapXOffsetOnCurrentCol, mapYOffsetOnCurrentRow);
                            }
                        }
                    }
                    else {

                        if (drawTile >= 110 && showOverlay) {
                            MapRenderer.drawTile(g, drawTile, mapXOffsetOnCurrentCol, mapYOffsetOnCurrentRow);
                        }
                        MapRenderer.drawTile(g, drawLayer, mapXOffsetOnCurrentCol, mapYOffsetOnCurrentRow);
                    }
                    mapXOffsetOnCurrentCol += 30;
                }
                cursorX = colStart;
                mapXOffsetOnCurrentCol = mapX + this.cameraX;
                mapY += 30;
                mapYOffsetOnCurrentRow += 30;
                ++cursorY;
            }

        }
        catch (Exception e) {
        }

        // Releases the guard set by buildDrawList so the next build can run.
        updating = false;
    }

    //================================================================
    // = 输入处理方法
    //================================================================

    /**
     * 处理按键事件
     * 状态特定的菜单导航和游戏控制
     *
     * @param key 被按下的键代码
     */
    protected void keyPressed(int key) {

        // While triggerEvent's lock is held every key is ignored.
        if (locked) {
            return;
        }

        switch (key) {

        case -7: // 右软键
            // Outside play and pause, the right soft key returns from help to the menu; in other
            // states it breaks out to the 7/9 handling after the switch.
            if (state != STATE_GAME && state != STATE_PAUSE) {
                if (state == STATE_HELP) {
                    changeState(STATE_MENU);
                    return;
                }
                // 其他状态下与7/9键相同
                break;
            }

            if (locked) {
                return;
            }

            // Toggles pause; setPaused keeps previousState so unpausing returns to play.
            if (!isPaused()) {
                setPaused(true);
            }
            else {
                setPaused(false);
            }
            return;

        case -6: // 左软键
        case -5: // 选择键

        	// Quit choices are cursor 1 on the ending dialog and cursor 3, the last of four
        	// entries, on the menu. Neither branch returns, so the code below still runs after
        	// app.quit.
        	if (state == STATE_ENDING && cursor == 1) {
                app.quit();
            }
            if (state == STATE_MENU && cursor == 3) {
                app.quit();
            }
            
            // 短信购买急救箱
            if(!offerHidden){
            	// This test ignores the state: whenever the prompt is showing, select sends the
            	// message with smsText appended. Only when sendSms reports success is the prompt
            	// hidden and three items of id 4 added; a failed send leaves the prompt up.
            	if(sendSms("5550100", "YOUR_SMS_CODE"+smsText+",GooGoodLuck!")){
            		offerHidden=true;
            		//每次购买只需一元钱,你将得到3个急救箱.
            		for(int i=0;i<3;i++) {
                        player.addItemToBag(4);
                    }
            	}
            }
            if (state == STATE_MENU) {

                // Menu: cursor 0 opens character select, 1 the no-record screen, and any other
                // value help.
                if (cursor == 0) {
                    changeState(STATE_SELECT);
                }
                else if (cursor == 1) {
                    changeState(STATE_NO_RECORD);
                }
                else {
                    changeState(STATE_HELP);
                }
            }
            else if (state == STATE_TITLE) {
                changeState(STATE_MENU);
            }
            else if (state == STATE_SELECT) {

                // The first press picks the character from the image sheets set by loadGameImages.
                // Later presses only reset frameCounter, and only once storyPlaying is set.
                if (!actionPending) {

                    if (cursor == 0) {
                        // The two cards use logoImage for type 20 and titleImage for type 21, the
                        // sheets loadGameImages stored in those fields.
                        player.spawnWithImage("凯达", 20, logoImage, 200, 24);

                    }
                    else {
                        player.spawnWithImage("菲儿", 21, titleImage, 200, 24);
                    }
                    actionPending = true;
                }
                else {

                    if (storyPlaying) {
                        frameCounter = 0;
                    }
                }
            }
            else if (state == STATE_GAME) {
                // In play, select marks fire as the only held key.
                setHeldKeys(false, false, false, false, true);

            }
            else if (state == STATE_PAUSE) {

                // With a sub-screen open or the save warning up: in the item grid, select uses the
                // item at cursor and stores the result in itemValue; any other sub-screen closes
                // back to the pause list at entry 0.
                if (actionPending || cooldown > 0) {
                    if (subMode == 1) {
                        itemValue = player.useItem(cursor);
                    }
                    else {
                        cursor = 0;
                        actionPending = false;
                    }
                    return;
                }

                // Pause list: the chosen entry becomes subMode. 0 resumes, 1 opens the item grid
                // at its first cell 3, 2 opens equipment, 3 saves if every enemy and the boss are
                // down (frameCounter 30 shows the success label) or else sets cooldown 30 for the
                // warning, 4 resets to the title, 5 quits.
                subMode = cursor;
                actionPending = true;

                switch (cursor) {
                case 0:
                    setPaused(false);
                    break;
                case 1:
                    cursor = 3;
                    break;
                case 2:

                    // Puts the cursor on the first of slots 0 to 2 holding the current level; if
                    // none matches, cursor keeps the level value.
                    cursor = player.getLevel();
                    for (int i = 0; i < 3; i++) {
                        if (player.getItem(i) == cursor) {
                            cursor = i;
                            break;
                        }
                    }
                    break;
                case 3:
                    if (allEnemiesDead()) {
                        saveGame();
                        frameCounter = 30;
                    }
                    else {
                        cooldown = 30;
                    }
                    break;
                case 4:
                    resetState();
                    break;
                case 5:
                    app.quit();
                    break;
                }
            }
            else if (state == STATE_HELP) {
                changeState(STATE_MENU);
            }
            else if (state == STATE_NO_RECORD) {
                // The no-record screen returns to the menu only while actionPending is clear.
                if (!actionPending) {
                    changeState(STATE_MENU);
                }
            }
            else if (state == STATE_ENDING) {

                // Before the epilogue, select only sets actionPending; afterwards it sets
                // frameCounter to 50, the value at which paint switches from the short closing
                // line to the full epilogue.
                if (ended) {
                    frameCounter = 50;
                }
                else {
                    actionPending = true;
                }
            }
            return;

        case -4: // 右
            if (state == STATE_GAME) {

                // The first press of a direction makes it the only held key; requestState receives
                // moveStep on every press.
                if (!rightHeld) {
                    setHeldKeys(false, false, false, true, false);
                }
                player.requestState(moveStep);
            }
            else if (state == STATE_PAUSE) {

                // Item grid cells run from 3 to 17; moving right past 17 wraps to 3.
                if (actionPending && subMode == 1) {
                    if (++cursor >= 18) {
                        cursor = 3;
                    }
                }
            }

            else if (state == STATE_ENDING) {
                // Right and left choose the dialog's second (1) and first (0) answers; select with
                // cursor 1 quits.
                cursor = 1;
            }
            return;

        case -3: // 左
            if (state == STATE_GAME) {

                if (!leftHeld) {
                    setHeldKeys(false, false, true, false, false);
                }
                player.requestState(moveStep);
            }
            else if (state == STATE_PAUSE) {

                if (actionPending && subMode == 1) {
                    if (--cursor < 3) {
                        cursor = 17;
                    }
                }
            }

            else if (state == STATE_ENDING) {
                cursor = 0;
            }
            return;

        case -2: // 下
            if (state == STATE_MENU) {

                // Four menu entries, 0 to 3, wrap around; each move sets frameCounter to 120.
                if (++cursor > 3) {
                    cursor = 0;
                }
                frameCounter = 120;
            }
            else if (state == STATE_SELECT) {

                if (++cursor > 1) {
                    cursor = 0;
                }
            }
            else if (state == STATE_TITLE) {

                changeState(STATE_MENU);
            }
            else if (state == STATE_GAME) {

                if (!downHeld) {
                    setHeldKeys(false, true, false, false, false);
                }
                player.requestState(moveStep);

            }
            else if (state == STATE_PAUSE) {

                if (!actionPending) {
                    // Six pause entries, 0 to 5, wrap around.
                    if (++cursor > 5) {
                        cursor = 0;
                    }
                }
                else if (subMode == 1) {
                    // The grid holds cells 3 to 17 in rows of five; down adds 5 and wraps to the
                    // same column of the first row. Example: cursor 14 gives 19, which is at least
                    // 18, so it becomes 14 + 5 - 15 = 4.
                    if (cursor + 5 >= 18) {
                        cursor = cursor + 5 - 15;
                    }
                    else {
                        cursor += 5;
                    }
                }
                else {

                    // Equipment: with no filled slots nothing moves; otherwise the cursor cycles
                    // through them and the player's level is set to that slot's item, the level
                    // updateCombat reads to choose a shot.
                    if (player.getSlotCount() <= 0) {
                        return;
                    }
                    if (++cursor > player.getSlotCount() - 1) {
                        cursor = 0;
                    }
                    player.setLevel(player.getItem(cursor));
                }
            }
            else if (state == STATE_HELP) {
                // Help scrolls by subMode pixels, which paint sets to 15; down moves the text up
                // by at most 200 pixels.
                scrollOffset -= subMode;
                if (scrollOffset < -200) {
                    scrollOffset = -200;
                }
            }
            return;

        case -1: // 上
            if (state == STATE_MENU) {

                if (--cursor < 0) {
                    cursor = 3;
                }
                frameCounter = 120;
            }
            else if (state == STATE_SELECT) {

                if (--cursor < 0) {
                    cursor = 1;
                }
            }
            else if (state == STATE_TITLE) {

                changeState(STATE_MENU);
            }
            else if (state == STATE_GAME) {
                if (!upHeld) {
                    setHeldKeys(true, false, false, false, false);
                }
                player.requestState(moveStep);
            }
            else if (state == STATE_PAUSE) {

                if (!actionPending) {

                    if (--cursor < 0) {
                        cursor = 5;
                    }
                }
                else if (subMode == 1) {

                    // Up from the first grid row wraps to the same column of the last row.
                    // Example: cursor 4 gives 18 - 1 - 3 = 14.
                    if (cursor - 5 < 3) {
                        cursor = 18 - (5 - cursor) - 3;
                    }
                    else {
                        cursor -= 5;
                    }
                }
                else {

                    if (player.getSlotCount() <= 0) {
                        return;
                    }
                    if (--cursor < 0) {
                        cursor = player.getSlotCount() - 1;
                    }
                    player.setLevel(player.getItem(cursor));
                }
            }
            else if (state == STATE_HELP) {

                // Up adds one step only while the offset is negative, then clamps to subMode.
                // Example: -30 becomes -15, then 0, then stays, since 0 + 15 is not below 15.
                if (scrollOffset + subMode < subMode) {
                    scrollOffset += subMode;
                }
                if (scrollOffset > subMode) {
                    scrollOffset = subMode;
                }
            }
            return;

        // Toggles the purchase prompt. offerHidden=false shows it in the game state.
        case KEY_POUND:
        	// The prompt toggles in every state, but paint draws it only during play.
        	if(offerHidden){
        		offerHidden=false;
        	}else{
        		offerHidden=true;
        	}
        	return;

        case KEY_NUM0:
        case KEY_NUM5:
            // 0 and 5 request player state 3 and mark fire as held, with no state check.
            player.requestState(3);
            setHeldKeys(false, false, false, false, true);
            return;

        case KEY_NUM7:
        case KEY_NUM9:
            // 7 and 9 fall through to the code after the switch, as does the right soft key
            // outside play, pause and help.
            break;

        default:
            return;
        }

        // Type 20 keeps moveStep 1 and requests player state 4; the other character flips toggle,
        // so moveStep alternates 2, 1, 2 on successive presses.
        if (player.getType() == 20) {
            moveStep = 1;
            player.requestState(4);
        }
        else {
            toggle = !toggle;
            moveStep = toggle ? 2 : 1;
        }
    }

    /**
     * 处理按键释放事件
     *
     * @param key 被释放的键代码
     */
    protected void keyReleased(int key) {

        // Releasing any key during play clears every held flag and auto repeat, even if another
        // key is still down.
        if (state == STATE_GAME) {
        
            setHeldKeys(false, false, false, false, false);
            player.setAutoRepeat(false);
        }
    }

    /**
     * 处理按键重复事件
     *
     * @param key 重复的键代码
     */
    protected void keyRepeated(int key) {

        // Repeat events only switch the player to auto-repeat during play.
        if (state == STATE_GAME) {
            player.setAutoRepeat(true);
        }
    }

    /**
     * 未使用 - 触摸指针拖动
     *
     * @param x 指针X位置
     * @param y 指针Y位置
     */
    protected void pointerDragged(int x, int y) {}

    /**
     * 未使用 - 触摸指针被按下
     *
     * @param x 指针X位置
     * @param y 指针Y位置
     */
    protected void pointerPressed(int x, int y) {}

    /**
     * 未使用 - 触摸指针被释放
     *
     * @param x 指针X位置
     * @param y 指针Y位置
     */
    protected void pointerReleased(int x, int y) {}

    /**
     * 设置按住的按键状态
     *
     * @param up   上键
     * @param down 下键
     * @param left 左键
     * @param right 右键
     * @param fire 攻击键
     */
    public void setHeldKeys(boolean up, boolean down, boolean left, boolean right, boolean fire) {
        // Each caller in this class sets at most one flag true, so the held state records only the
        // latest key.
        upHeld = up;
        downHeld = down;
        leftHeld = left;
        rightHeld = right;
        fireHeld = fire;
    }

    //================================================================
    // = 绘制方法
    //================================================================
    /**
     * 绘制界面
     *
     * @param g 图形上下文
     */
    public void paint(Graphics g) {
        // Each branch draws nothing while needsRedraw is set, except the load screen, which paints
        // black instead; all branches assume the fixed 176x208 layout.
        g.setFont(font);

        switch (state) {

        case STATE_SELECT: { // Character select / intro story

            if (needsRedraw) {
                return;
            }

            g.setClip(0, 0, 176, 208);
            g.drawImage(introImage, 0, 0, Graphics.LEFT | Graphics.TOP);

            // Card phase: scrollOffset counts down and every 5 paints resets to 5 and flips blink,
            // so the selected card's border flashes white.
            if (!storyPlaying) {
                if (--scrollOffset <= 0) {
                    scrollOffset = 5;
                    blink = !blink;
                }
                drawLabel(g, "选择角色", 5);

                int boxX = 10;
                int boxYStart = 35;
                int boxWidth = 176 - boxX * 2;

                // The border is white only for the selected card during a blink-on paint, blue
                // otherwise.
                drawRoundedBox(g, boxX, boxYStart, boxWidth, 80, 20, 18, 3, cursor == 0 && blink ? 0xFFFFFF : 0xFF, 0xA6CAF0);
                drawPlayerCard(g, 20, boxX, boxYStart, 0);

                boxYStart += 85;
                drawRoundedBox(g, boxX, boxYStart, boxWidth, 80, 20, 18, 3, cursor == 1 && blink ? 0xFFFFFF : 0xFF, 0xA6CAF0);
                drawPlayerCard(g, 21, boxX, boxYStart, 0);

                break;
            }

            // Story phase: each line sits subMode (17) pixels below the last, shifted by
            // scrollOffset, and a doubled step leaves a blank line. subMode is overwritten here
            // and later reused by the help scroll keys.
            g.setColor(0xFF0000);
            int tempY = 0;
            subMode = 17;

            // Type 20 shows the first story; any other type falls through to the second.
            if (player.getType() == 20) {
                tempY += subMode;
                g.drawString("1999年3月5日...", 5, scrollOffset + tempY, 20);
                tempY += subMode;
                g.drawString("我收到了一封来自", 5, scrollOffset + tempY, 20);
                tempY += subMode;
                g.drawString("雅典娜的信件...", 5, scrollOffset + tempY, 20);
                tempY += subMode;
                g.drawString("是有关15年前我", 5, scrollOffset + tempY, 20);
                tempY += subMode;
                g.drawString("父亲神秘失踪的.", 5, scrollOffset + tempY, 20);
                tempY += subMode;
                tempY += subMode;
                g.drawString("在那封信中，她", 5, scrollOffset + tempY, 20);
                tempY += subMode;
                g.drawString("提到了一个地方.", 5, scrollOffset + tempY, 20);
                tempY += subMode;
                g.drawString("有人在那里最后", 5, scrollOffset + tempY, 20);
                tempY += subMode;
                g.drawString("一次看到了父亲...", 5, scrollOffset + tempY, 20);
                tempY += subMode;
                tempY += subMode;
                g.drawString("波特兰官邸...", 5, scrollOffset + tempY, 20);
                tempY += subMode;
                tempY += subMode;
                g.drawString("为什么？我会在这里...", 5, scrollOffset + tempY, 20);
                tempY += subMode;
                g.drawString("去寻找他最后的足迹...", 5, scrollOffset + tempY, 20);
                break;
            }

            tempY += subMode;
            g.drawString("1999年3月7日...", 5, scrollOffset + tempY, 20);
            tempY += subMode;
            g.drawString("我从一个陌生的", 5, scrollOffset + tempY, 20);
            tempY += subMode;
            g.drawString("地方醒来.", 5, scrollOffset + tempY, 20);
            tempY += subMode;
            g.drawString("我感到非常沮丧...", 5, scrollOffset + tempY, 20);
            tempY += subMode;
            g.drawString("怎么会这样?", 5, scrollOffset + tempY, 20);
            tempY += subMode;
            g.drawString("我不知道.", 5, scrollOffset + tempY, 20);
            tempY += subMode;
            tempY += subMode;
            g.drawString("也许... 答案就", 5, scrollOffset + tempY, 20);
            tempY += subMode;
            g.drawString("隐藏那扇门后.", 5, scrollOffset + tempY, 20);
            tempY += subMode;
            g.drawString("这扇门已经被尘", 5, scrollOffset + tempY, 20);
            tempY += subMode;
            g.drawString("封了15年之久...", 5, scrollOffset + tempY, 20);
            tempY += subMode;
            tempY += subMode;
            g.drawString("现在... 我将再一", 5, scrollOffset + tempY, 20);
            tempY += subMode;
            g.drawString("次的打开它.", 5, scrollOffset + tempY, 20);
            break;
        }

        case STATE_TITLE: { // Title screen

            if (needsRedraw) {
                return;
            }

            g.setColor(0x000000);
            g.setClip(0, 0, 176, 208);
            g.fillRect(0, 0, 176, 208);
           
            // Centres the logo both ways; the clip limits drawing to the logo's column.
            int logoX = (176 - logoImage.getWidth()) / 2;
            g.setClip(logoX, 0, logoImage.getWidth(), 208);
            g.drawImage(logoImage, logoX, (208 - logoImage.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
            break;
        }

        case STATE_PAUSE: { // Pause screen
            if (needsRedraw) {
                return;
            }

            g.setClip(0, 0, 176, 208);

            if (!actionPending) {

                String[] pauseOptions = {
                        "继续", "道具", "装备", "保存", "复位", "退出"
                    };
                // The six entries match, in order, the cursor cases for select in keyPressed.
                drawMenu(g, pauseOptions, cursor, 30, 100);
                break;
            }

            if (subMode == 1) { // Item screen

                int itemWidth = 170;
                int itemBoxX = (176 - itemWidth) / 2;
                int itemBoxYStart = 30;

                drawRoundedBox(g, itemBoxX, itemBoxYStart, itemWidth, 130, 18, 17, 3, 0xFF, 0xA6CAF0);
                drawTextBox(g, "道具使用", itemBoxX + 4, itemBoxYStart - 8, 80, 21, 255, 0xFF, 0xFFFFFF);

                itemBoxX += 12;
                itemBoxYStart += 15;
                int row = 0;

                // Fifteen cells for slots 3 to 17 in rows of five; after five cells the next row
                // starts 28 pixels lower. Example: slot 8 is the first cell of the second row.
                for (int i = 3; i < 18; ++i) {
                    int xPos = row * 30;

                    drawRoundedBox(g, itemBoxX + xPos, itemBoxYStart, 24, 24, 24, 23, 2, cursor != i ? 0xFFCC00 : 0xFF, 0xFFFCD9);
                    player.drawItemIcon(g, player.getItem(i), itemBoxX + xPos + 2, itemBoxYStart + 2);

                    if (++row > 4) {
                        row = 0;
                        itemBoxYStart += 28;
                    }

                    g.setClip(0, 0, 176, 208);
                    // The selected cell's item name appears in a box at y 130.
                    if (cursor == i) {
                        drawTextBox(g, ItemTable.getItemName(player.getItem(i)), itemBoxX - 3, 130, itemWidth - 18, 21, 255, 255, 0xFFFFFF);
                    }
                }
            }
            else if (cooldown > 0) {

                // Shown while cooldown is positive after a refused save.
                drawDualMessage(g, "消灭所有敌人之前", "不能存档.", 80, 100);
            }
            else if (frameCounter > 0) {

                // Shown while frameCounter is positive after the save choice set it to 30.
                drawLabel(g, " 存档成功. ", 90);
            }
            else { // Weapon arrangement screen

                int statsWidth = 170;
                int statsBoxX = (176 - statsWidth) / 2;
                int statsBoxYStart = 30;

                // Draw stats panel background
                drawRoundedBox(g, statsBoxX, statsBoxYStart, statsWidth, 130, 18, 17, 3, 0xFF, 0xA6CAF0);
                drawTextBox(g, "武器装备", statsBoxX + 4, statsBoxYStart - 8, 80, 21, 255, 255, 0xFFFFFF);

                statsBoxYStart += 10;
                // fillTriangle takes an ARGB colour, hence the 0xFF alpha; the two arrows sit
                // scrollOffset pixels farther apart.
                DirectGraphics dg = DirectUtils.getDirectGraphics(g);

                // Draw up arrow
                int arrowY = 55;
                dg.fillTriangle(statsBoxX + 13, statsBoxYStart + arrowY - scrollOffset, statsBoxX + 22, statsBoxYStart + arrowY - scrollOffset - 10, statsBoxX + 31, statsBoxYStart + arrowY - scrollOffset, 0xFFFF0000);

                // Draw down arrow
                arrowY += 30;
                dg.fillTriangle(statsBoxX + 13, statsBoxYStart + arrowY + scrollOffset, statsBoxX + 22, statsBoxYStart + arrowY + scrollOffset + 10, statsBoxX + 31, statsBoxYStart + arrowY + scrollOffset, 0xFFFF0000);

                // Draw weapon icon background
                drawRoundedBox(g, statsBoxX + 10, statsBoxYStart + 58, 24, 24, 24, 23, 2, 0xFFCC00, 0xFFFCD9);
                player.drawItemIcon(g, player.getItem(cursor), statsBoxX + 12, statsBoxYStart + 60);

                String weapon = null;
                g.setColor(0x000000);
                // The 24x24 clip exposes one part of the character sheet: drawing the sheet at (x
                // - 182, y - 62) shows its region starting at (192, 72). drawPlayerCard uses the
                // same offsets.
                g.setClip(statsBoxX + 10, statsBoxYStart + 10, 24, 24);

                // Draw character info based on current character
                if (player.getType() == 20) { // Kaida
                    g.drawImage(logoImage, statsBoxX - 182, statsBoxYStart - 62, Graphics.LEFT | Graphics.TOP);

                    statsBoxX += 40;
                    g.setClip(0, 0, 176, 208);

                    statsBoxYStart += 10;
                    g.drawString("姓名 : 凯达.", statsBoxX, statsBoxYStart, Graphics.LEFT | Graphics.TOP);

                    statsBoxYStart += 15;
                    g.drawString("特技 : 撞击.", statsBoxX, statsBoxYStart, Graphics.LEFT | Graphics.TOP);

                    // The weapon name follows the item in the cursor slot; any id other than 0 to
                    // 2 leaves weapon null, which string concatenation prints as null.
                    switch (player.getItem(cursor)) {
                    case 0:
                        weapon = "青锋剑.";

                        break;

                    case 1:
                        weapon = "血之剑.";

                        break;

                    case 2:
                        weapon = "毁灭之剑.";

                        break;
                    }
                }
                else { // Fay

                    g.drawImage(titleImage, statsBoxX - 182, statsBoxYStart - 62, Graphics.LEFT | Graphics.TOP);

                    statsBoxX += 40;
                    g.setClip(0, 0, 176, 208);

                    statsBoxYStart += 10;
                    g.drawString("姓名 : 菲儿.", statsBoxX, statsBoxYStart, Graphics.LEFT | Graphics.TOP);

                    statsBoxYStart += 15;
                    g.drawString("特技 : 奔跑.", statsBoxX, statsBoxYStart, Graphics.LEFT | Graphics.TOP);

                    switch (player.getItem(cursor)) {
                    case 0:
                        weapon = "引路灯.";

                        break;

                    case 1:
                        weapon = "十字弓.";

                        break;

                    case 2:
                        weapon = "圣水.";

                        break;
                    }
                }

                // Draw HP
                String msg = "生命: " + player.getHealth() + " / " + player.getCapacity();
                // Attack shows getFrameWidth, the same value updateCombat uses as melee and shot
                // damage.
                statsBoxYStart += 15;
                g.drawString(msg, statsBoxX, statsBoxYStart, Graphics.LEFT | Graphics.TOP);

                // Draw speed
                msg = "速度 : " + player.getSpeed();
                statsBoxYStart += 15;
                g.drawString(msg, statsBoxX, statsBoxYStart, Graphics.LEFT | Graphics.TOP);

                // Draw attack
                msg = "攻击 : " + player.getFrameWidth();
                statsBoxYStart += 15;
                g.drawString(msg, statsBoxX, statsBoxYStart, Graphics.LEFT | Graphics.TOP);

                // Draw defense
                msg = "防御: " + player.getFrameHeight();
                statsBoxYStart += 15;
                g.drawString(msg, statsBoxX, statsBoxYStart, Graphics.LEFT | Graphics.TOP);

                // Draw weapon name
                msg = "武器 : " + weapon;
                statsBoxYStart += 15;
                g.drawString(msg, statsBoxX, statsBoxYStart, Graphics.LEFT | Graphics.TOP);
            }
            // The HUD sits at y 178 under every pause sub-screen, below the 178-pixel view.
            player.drawHud(g, 0, 178);
            break;
        }

        case STATE_GAME:

            if (needsRedraw) {
                return;
            }
            
            // The stage draws first, then drawMap adds sprites and front tiles; it reads sortKeys
            // and sortIds, so a draw list must already exist.
            stage.draw(g, cameraX, cameraY);
            drawMap(g);

            // A player message replaces the HUD while its timer is positive.
            if (player.getMessageTimer() > 0) {
                player.drawMessageBox(g);
            }
            else {
                player.drawHud(g, 0, 178);
            }
            if (boss != null && boss.getMessageTimer() > 0) {
                boss.drawMessageBox(g);
            }
            // Only enemy slot 0 can show a message box, and only for types 23, 24, 0 or 6.
            if ((enemies[0].getType() == 23 || enemies[0].getType() == 24 ||
                enemies[0].getType() == 0 || enemies[0].getType() == 6) && enemies[0].getMessageTimer() > 0) {
                enemies[0].drawMessageBox(g);
            }
            
            // The prompt is drawn last so it covers play; the confirm button is placed from the
            // canvas size while the rest uses fixed coordinates.
            if (!offerHidden) {
                // 短信购买急救箱提示
                g.setClip(0, 0, 176, 220);
                drawRoundedBox(g, 23, 20, 130, 150, 16, 15, 3, 0xFF0000, 0xFFCCE6);
                g.setColor(0);
                g.drawString("短信购买急救箱",30,52,Graphics.TOP|Graphics.LEFT);
                g.drawString("每次购买只需一",30,69,Graphics.TOP|Graphics.LEFT);
                g.drawString("元钱,你将得到3",30,86,Graphics.TOP|Graphics.LEFT);
                g.drawString("个急救箱.祝你顺",30,103,Graphics.TOP|Graphics.LEFT);
                g.drawString("利过关.退出按#.",30,120,Graphics.TOP|Graphics.LEFT);
                
                g.drawString("确 定", this.getWidth() / 2 - 15, this.getHeight() - 58, Graphics.TOP | Graphics.LEFT);
                g.setColor(255, 0, 0);
                g.drawRect(this.getWidth() / 2 - 17, this.getHeight() - 58, 35, 18);
                
                g.drawImage(shopIcon, 53, 30, Graphics.TOP | Graphics.LEFT);
                g.drawString("X  3", 85,30,Graphics.TOP | Graphics.LEFT);
            }
            
            break;

        case STATE_ENDING: { // Ending screen
            if (needsRedraw) {
                return;
            }

            g.setClip(0, 0, 176, 208);

            // Before the epilogue, the send dialog is shown with cursor as the chosen answer.
            if (!ended) {
                drawSmsButton(g);

                g.setColor(255);
                g.drawString("立刻复活每条", 40, 100, 20);
                g.drawString("         一元", 40, 120, 20);
                break;
            }

            g.setColor(0);
            g.fillRect(0, 0, 176, 208);
            g.setColor(0xFFFFFF);
            // frameCounter below 50 shows a one-line closing card; select sets it to 50 to jump to
            // the epilogue.
            if (frameCounter < 50) {
                g.drawString("结束...", 80, 100, 20);
                break;
            }

            int tempY = 0;
            subMode = 15;

            if (player.getType() == 20) {
                tempY += subMode;
                g.drawString("终于, ... 凯达成功逃离", 5, scrollOffset + tempY, 20);
                tempY += subMode;
                g.drawString("出波特兰官邸.", 5, scrollOffset + tempY, 20);
                tempY += subMode;
                tempY += subMode;
                g.drawString("但是给宙斯带来烦恼的", 5, scrollOffset + tempY, 20);
                tempY += subMode;
                g.drawString("最后一句话是什么意思呢?", 5, scrollOffset + tempY, 20);
                tempY += subMode;
                tempY += subMode;
                g.drawString("那将成为凯达始终将", 5, scrollOffset + tempY, 20);
                tempY += subMode;
                g.drawString("要面对的问题.", 5, scrollOffset + tempY, 20);
                break;
            }

            tempY += subMode;
            g.drawString("菲儿最终从波特兰", 5, scrollOffset + tempY, 20);
            tempY += subMode;
            g.drawString(" 官邸逃了出来.", 5, scrollOffset + tempY, 20);
            tempY += subMode;
            tempY += subMode;
            g.drawString("在克服所有困难之后", 5, scrollOffset + tempY, 20);
            tempY += subMode;
            g.drawString("她终于松了一口气...", 5, scrollOffset + tempY, 20);
            tempY += subMode;
            tempY += subMode;
            g.drawString("尽管现实很残酷...", 5, scrollOffset + tempY, 20);
            tempY += subMode;
            g.drawString("但他欣然接受...", 5, scrollOffset + tempY, 20);
            tempY += subMode;
            g.drawString("并且永远铭记", 5, scrollOffset + tempY, 20);
            tempY += subMode;
            g.drawString("在心...", 5, scrollOffset + tempY, 20);
            break;
        }

        // Unlike the other states, the load screen paints black while needsRedraw is set.
        case STATE_LOAD: // Loading screen
            if (needsRedraw) {
                g.setClip(0, 0, 176, 208);
                g.setColor(0);
                g.fillRect(0, 0, 176, 208);
                return;
            }

            // Draw loading screen background
            g.setColor(0);
            g.fillRect(0, 0, 176, 208);

            // Animate selection
            blink = !blink;
            // blink flips on every paint, so the label border alternates colour each frame.
            drawTextBox(g, "读取中.", 45, 85, 88, 25, blink ? 0xFF : 0x00FF00, 0xFFFFFF, 0);

            // A negative map id is displayed as 0.
            drawTextBox(g, "地图 : " + (ItemTable.getMapId() >= 0 ? ItemTable.getMapId() : 0), 54, 115, 70, 25, 0xFF, 0xFFFFFF, 0);

            break;

        case STATE_NO_RECORD: // No save file screen
            if (needsRedraw) {
                return;
            }

            g.setClip(0, 0, 176, 208);

            g.setColor(0);
            g.fillRect(0, 0, 176, 208);

            // actionPending separates a finished load from the no-save message.
            if (actionPending) {
                drawLabel(g, "读取完成 ", 80);
            }
			else {
                drawLabel(g, " 没有记录 ", 80);
            }
            break;

        case STATE_HELP: { // Help screen
            if (needsRedraw) {
                return;
            }
            g.setClip(0, 0, 176, 208);
            g.setColor(0);
            g.fillRect(0, 0, 176, 208);

            int tempY = 0;
            // Help lines are 15 pixels apart, all shifted by scrollOffset, which the up and down
            // keys move in steps of subMode.
            subMode = 15;

            tempY += subMode;
            drawLabel(g, "  - 游戏帮助 -  ", scrollOffset + tempY);

            g.setColor(0xFFFFFF);
            tempY += subMode;
            tempY += subMode;
            g.drawString("操作控制:", 5, scrollOffset + tempY, 20);
            tempY += subMode;
            g.drawString("上 - 向上移动", 5, scrollOffset + tempY, 20);
            tempY += subMode;
            g.drawString("下 - 向下移动", 5, scrollOffset + tempY, 20);
            tempY += subMode;
            g.drawString("左 -向左移动", 5, scrollOffset + tempY, 20);
            tempY += subMode;
            g.drawString("右 - 向右移动", 5, scrollOffset + tempY, 20);
            tempY += subMode;
            g.drawString("选择/0 -施法或攻击", 5, scrollOffset + tempY, 20);
            tempY += subMode;
            g.drawString("9 -如果你是男主角", 5, scrollOffset + tempY, 20);
            tempY += subMode;
            g.drawString("9 -将可进行撞击.", 5, scrollOffset + tempY, 20);
            tempY += subMode;
            g.drawString("9 -如果你是女主角", 5, scrollOffset + tempY, 20);
            tempY += subMode;
            g.drawString("9 -将可在行走与奔跑", 5, scrollOffset + tempY, 20);
            tempY += subMode;
            g.drawString("中转换.", 5, scrollOffset + tempY, 20);
            tempY += subMode;
            g.drawString("右软键 -弹出游戏目录", 5, scrollOffset + tempY, 20);
            tempY += subMode;
            g.drawString(".", 5, scrollOffset + tempY, 20);
            tempY += subMode;
            tempY += subMode;
            g.drawString("游戏菜单:", 5, scrollOffset + tempY, 20);
            tempY += subMode;
            g.drawString("继续 -继续", 5, scrollOffset + tempY, 20);
            tempY += subMode;
            g.drawString("游戏", 5, scrollOffset + tempY, 20);
            tempY += subMode;
            g.drawString("道具", 5, scrollOffset + tempY, 20);
            tempY += subMode;
            g.drawString("道具 -游戏中查看/使用道具", 5, scrollOffset + tempY, 20);
            tempY += subMode;
            g.drawString("装备 -查看主角的状态", 5, scrollOffset + tempY, 20);
            tempY += subMode;
            g.drawString("         装备武器", 5, scrollOffset + tempY, 20);
            tempY += subMode;
            g.drawString("复位 -重启游戏.", 5, scrollOffset + tempY, 20);
            tempY += subMode;
            g.drawString("退出 -退出游戏.", 5, scrollOffset + tempY, 20);

            break;
        }

        default:
            // Menu
            if (needsRedraw) {
                // The menu state and any unlisted state value land here.
                return;
            }

            g.setClip(0, 0, 176, 208);
            g.setColor(0);
            g.fillRect(0, 0, 176, 208);
           
            g.drawImage(titleImage, 0, 0, Graphics.LEFT | Graphics.TOP);

            // The arrow's Y is 87 + 27 × cursor: 87 for the first entry, 168 for the fourth.
            g.drawImage(introImage, 20, 81 - 12 + cursor * 27 + 18, Graphics.LEFT | Graphics.TOP);

            break;
        }
    }

    //================================================================
    // = 辅助绘制方法
    //================================================================

    public void drawPlayerCard(Graphics g, int type, int x, int y, int aiMode) {
        g.setColor(0x000000);
        if (type == 20) {//Kaida
            g.setClip(x + 10, y + 10, 24, 24);
            g.drawImage(logoImage, x - 182, y - 62, Graphics.LEFT | Graphics.TOP);
            g.setClip(0, 0, 176, 208);
            y += 5;
            g.drawString("姓名 : 凯达.", x + 40, y, Graphics.LEFT | Graphics.TOP);
            y += 14;
            g.drawString("性别 : 男.", x + 40, y, Graphics.LEFT | Graphics.TOP);
            y += 14;
            g.drawString("年龄 : 21.", x + 40, y, Graphics.LEFT | Graphics.TOP);
            y += 14;
            g.drawString("职业 : 恶魔猎人.", x + 40, y, Graphics.LEFT | Graphics.TOP);
            y += 14;
            g.drawString("装备 : 青锋剑.", x + 40, y, Graphics.LEFT | Graphics.TOP);
        }
        else {
            g.setClip(x + 10, y + 10, 24, 24);
            g.drawImage(titleImage, x - 182, y - 62, Graphics.LEFT | Graphics.TOP);
            g.setClip(0, 0, 176, 208);
            y += 5;
            g.drawString("姓名 : 菲儿.", x + 40, y, Graphics.LEFT | Graphics.TOP);
            y += 14;
            g.drawString("性别 : 女.", x + 40, y, Graphics.LEFT | Graphics.TOP);
            y += 14;
            g.drawString("年龄 : 18.", x + 40, y, Graphics.LEFT | Graphics.TOP);
            y += 14;
            g.drawString("职业 : 学生", x + 40, y, Graphics.LEFT | Graphics.TOP);
            y += 14;
            g.drawString("装备 : 引路灯.", x + 40, y, Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * 绘制水平居中的标签
     * @param g 图形上下文
     * @param label 文本
     * @param y 上坐标
     */
    public void drawLabel(Graphics g, String label, int y) {
        // The box is the text width plus 7 pixels each side, centred on the 176-pixel screen.
        // Example: text 60 wide gives x (176 - 60)/2 - 7 = 51 and width 74.
        int w = font.stringWidth(label);

        drawTextBox(g, label, (176 - w) / 2 - 7, y, w + 14, 25, 255, 0xFFFFFF, 0);
    }

    /**
     * 绘制文本框
     * @param g 图形上下文
     * @param txt 文本
     * @param x 左坐标
     * @param y 上坐标
     * @param width 宽度
     * @param height 高度
     * @param outerColor 外颜色
     * @param innerColor 内颜色
     * @param textColor 文本颜色
     */
    public void drawTextBox(Graphics g, String txt, int x, int y, int width, int height, int outerColor, int innerColor, int textColor) {
        // The arc equals the box height, giving round ends; the text is centred across and set a
        // quarter of the height plus 1 from the top. Example: width 88, text 40, x 45 puts the
        // text at x 69.
        int w = font.stringWidth(txt);
        
        drawRoundedBox(g, x, y, width, height, height, height - 1, 3, outerColor, innerColor);
        g.setColor(textColor);
        g.drawString(txt, x + (width - w) / 2, y + height / 4 + 1, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * textWidth is the text width to frame. The two lines are centred by the default font's width,
     * at +7 and +22 inside a 40 px box.
     */
    public void drawDualMessage(Graphics g, String label1, String label2, int y, int textWidth) {
        int arcSize = 16;
        int h = 15;
        
        // The box is centred from textWidth like drawLabel, while each line is centred on its own
        // with the default font rather than the class font.
        drawRoundedBox(g, (176 - textWidth) / 2 - 7, y, textWidth + 14, 40, arcSize, h, 3, 255, 16777215);

        g.setColor(0x000000);
        // Either label may be null to skip that line.
        if (label1 != null) {
            int width = Font.getDefaultFont().stringWidth(label1);
            g.drawString(label1, (176 - width) / 2, y + 7, Graphics.LEFT | Graphics.TOP);
        }

        if (label2 != null) {
            int width = Font.getDefaultFont().stringWidth(label2);
            g.drawString(label2, (176 - width) / 2, y + 22, Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * 绘制是/否对话框
     * @param g 图形上下文
     * @param label 标签文本
     * @param y y顶坐标
     * @param selection 0选中“是”，其他选中“否”
     */
    public void drawYesNoDialog(Graphics g, String label, int y, int selection) {
        // Draws a 100-pixel-tall box sized to the label, the label near its top, and the yes/no
        // line at y + 82 with a filled red highlight behind the chosen answer.
        g.setClip(0, 0, 176, 208);

        int w = font.stringWidth(label);
        int x = (176 - w) / 2 - 7;
        drawRoundedBox(g, x, y, w + 14, 100, 16, 15, 3, 0xFF0000, 0xFFCCE6);

        g.setColor(255);
        g.drawString(label, x + 7, y + 10, Graphics.LEFT | Graphics.TOP);

        String label2 = "是 : 否";
        int optionX = (176 - font.stringWidth(label2)) / 2 - 7;
        g.setColor(0xFF0000);

        if (selection == 0) {
            g.fillRoundRect(optionX, y + 81, font.stringWidth("是") + 10, 15, 10, 10);
        }
        else {
            // For the second answer the highlight starts after the width of the first answer and
            // separator.
            g.fillRoundRect(optionX + font.stringWidth("是 : "), y + 81, font.stringWidth("否") + 10, 15, 10, 10);
        }
        g.setColor(0xFFFFFF);
        g.drawString(label2, optionX + 5, y + 82, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Fills the outer rounded rectangle in colour outerColor, then an inner one inset by border on
     * every side in colour innerColor. With width 100 and border 3, the inner width is 94.
     */
    public void drawRoundedBox(Graphics g, int x, int y, int width, int height, int arc, int innerArc, int border, int outerColor, int innerColor) {
        // setColor(int) reads only the low 24 bits as RGB, so any alpha bits in the colours are
        // ignored.
        g.setColor(outerColor);
        g.fillRoundRect(x, y, width, height, arc, arc);

        g.setColor(innerColor);
        g.fillRoundRect(x + border, y + border, width - border - border, height - border - border, innerArc, innerArc);
    }

    /**
     * Draws a box tall enough for every option plus half a row, a highlight box on the selected
     * row, and each option centred, 20 pixels apart. Example: six options give height 6×20 + 10 =
     * 130, and selection 2 puts the highlight at y + 45.
     */
    public void drawMenu(Graphics g, String[] options, int selection, int y, int boxWidth) {
        int itemHeight = 20;
        int borderWidth = 3;
        int cornerRadius = 18;
        int selectionRadius = 16;

        int left = (SCREEN_WIDTH - boxWidth) / 2;
        int top = y;

        drawRoundedBox(g, left, top, boxWidth, options.length * itemHeight + itemHeight / 2, cornerRadius, cornerRadius - 1, borderWidth, 0xFFCC00, 0xFFFCD9);
        drawRoundedBox(g, left + 10, top + selection * itemHeight + itemHeight / 4, boxWidth - itemHeight, itemHeight, selectionRadius, selectionRadius - 1, borderWidth, 0xFFCC00, 0xFFFCD9);
        g.setColor(0x000000);
        for (int i = 0; i < options.length; ++i) {
            int width = font.stringWidth(options[i]);
            g.setColor(0x000000);
            g.drawString(options[i], (SCREEN_WIDTH - width) / 2, top + i * itemHeight + itemHeight / 2, Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * 保存游戏进度到记录存储
     */
    public void saveGame() {
        // Layout in order: two flags, player type, capacity, health, direction, x, y, 18 item
        // slots, slot count, level, map id, then three tables (flags, objects, records), each row
        // written as its length followed by its values, with 0 for a null row. loadGame reads the
        // same order and must stay in step.
        String storeName = "AfterDarkGameData";
        // The array has a fixed 135 ints: the 29 header values leave 106 for the three tables, and
        // more table data would throw ArrayIndexOutOfBoundsException.
        int len = 135;
        int[] saveData = new int[len];

        int idx, i;
        int[][] tiles;

        idx = 0;

        // Flags are stored as 0 for true, matching loadGame's == 0 tests.
        saveData[idx++] = bossFight ? 0 : 1;
        saveData[idx++] = storyPlaying ? 0 : 1;

        saveData[idx++] = player.getType();
        saveData[idx++] = player.getCapacity();
        saveData[idx++] = player.getHealth();
        saveData[idx++] = player.getDirection();
        saveData[idx++] = player.getX();
        saveData[idx++] = player.getY();

        for (i = 0; i < 18; ++i) {
            saveData[idx++] = player.getItem(i);
        }

        saveData[idx++] = player.getSlotCount();
        saveData[idx++] = player.getLevel();
        saveData[idx++] = ItemTable.getMapId();

        tiles = stage.getMapFlags();
        for (i = 0; i < tiles.length; ++i) {

            // A null row and an empty row both save as length 0 and load back as null.
            if (tiles[i] == null) {
                saveData[idx++] = 0;
            }
            else {

                saveData[idx++] = tiles[i].length;
                for (int j = 0; j < tiles[i].length; ++j) {
                    saveData[idx++] = tiles[i][j];
                }
            }
        }

        tiles = stage.getMapObjects();
        for (i = 0; i < tiles.length; ++i) {

            if (tiles[i] == null) {
                saveData[idx++] = 0;
            }
            else {

                saveData[idx++] = tiles[i].length;
                for (int j = 0; j < tiles[i].length; ++j) {
                    saveData[idx++] = tiles[i][j];
                }
            }
        }

        tiles = stage.getMapRecords();
        for (i = 0; i < tiles.length; ++i) {
            if (tiles[i] == null) {
                saveData[idx++] = 0;
            }
            else {

                saveData[idx++] = tiles[i].length;
                for (int j = 0; j < tiles[i].length; ++j) {
                    saveData[idx++] = tiles[i][j];
                }
            }
        }

        RecordStoreHelper rssh = new RecordStoreHelper();
        // The array is written with record argument 1, the same one loadGame passes to readInts.
        rssh.writeInts(storeName, saveData, 1);
    }
    
    
    /**
     * 从记录存储加载游戏进度
     *
     * @return 成功返回true，失败返回false
     */
    public boolean loadGame() {
        String storeName = "AfterDarkGameData";
        RecordStoreHelper rssh = new RecordStoreHelper();

        // With no records there is no save; false is returned before any state changes.
        if (rssh.getRecordCount(storeName) <= 0) {
            return false;
        }

        int[] loadData;
        int len = 135;
        int[] saveData = new int[len];

        int idx, i;
        int[][] tiles;

        try {

            // Reads 135 ints; any exception from here returns false, possibly after the images,
            // player or stage were partly overwritten.
            loadData = rssh.readInts(storeName, saveData.length, 1);
            // Loads the same three game images as loadGameImages, but not shopIcon.
            introImage = Image.createImage("/AfterDark/Images/Title/intro.png");
            logoImage = Image.createImage("/AfterDark/Images/Player/player01.png");
            titleImage = Image.createImage("/AfterDark/Images/Player/player02.png");
            idx = 0;
            bossFight = (loadData[idx++] == 0);
            storyPlaying = (loadData[idx++] == 0);

            // Type 20 reloads from its resource path; any other saved type is rebuilt as type 21
            // from titleImage. The saved capacity and health are applied right after.
            if (loadData[idx++] == 20) {
                player.loadAndSetup("Kaida", 20, "/AfterDark/Images/Player/player01.png", 999, 24);
            }
            else {

                player.spawnWithImage("Fay", 21, titleImage, 999, 24);
            }

            player.setCapacity(loadData[idx++]);
            player.setHealth(loadData[idx++]);
            player.setDirection(loadData[idx++]);
            // Java evaluates arguments left to right, so x and y are read in their saved order.
            player.setPosition(loadData[idx++], loadData[idx++]);

            for (i = 0; i < 18; ++i) {
                player.setItem(i, loadData[idx++]);
            }
            player.setSlotCount(loadData[idx++]);
            player.setLevel(loadData[idx++]);
            // The map is reinitialized and loaded by the saved id before the saved tables replace
            // its state.
            stage.initialize();
            stage.loadMap(loadData[idx++]);
            // Each table is read as 18 rows, so saveGame's tables must also have 18 rows for the
            // indices to line up.
            tiles = new int[18][];
            for (i = 0; i < tiles.length; ++i) {
                int tiles_i_len = loadData[idx++];
                // A length of 0 restores a null row.
                if (tiles_i_len <= 0) {
                    tiles[i] = null;
                }
                else {
                    tiles[i] = new int[tiles_i_len];
                    for (int j = 0; j < tiles[i].length; ++j) {
                        tiles[i][j] = loadData[idx++];
                    }
                }
            }

            stage.setMapFlags(tiles);
            tiles = new int[18][];
            for (i = 0; i < tiles.length; ++i) {
                int tiles_i_len = loadData[idx++];
                if (tiles_i_len <= 0) {
                    tiles[i] = null;
                }
                else {
                    tiles[i] = new int[tiles_i_len];
                    for (int j = 0; j < tiles[i].length; ++j) {
                        tiles[i][j] = loadData[idx++];
                    }
                }
            }

            stage.setMapObjects(tiles);
            tiles = new int[18][];
            for (i = 0; i < tiles.length; ++i) {
                int tiles_i_len = loadData[idx++];
                if (tiles_i_len <= 0) {
                    tiles[i] = null;
                }
                else {
                    tiles[i] = new int[tiles_i_len];
                    for (int j = 0; j < tiles[i].length; ++j) {
                        tiles[i][j] = loadData[idx++];
                    }
                }
            }

            stage.setMapRecords(tiles);
        }
        catch (Exception e) {
            return false;
        }
        return true;
    }
    
    /**
     * Opens a client SMS connection through the Wireless Messaging API, sends one text message and
     * closes it. Returns true only if opening, sending and closing all succeed; if opening fails,
     * smsConn stays null and the result is false.
     */
    public boolean sendSms(String number,String text) {
        MessageConnection smsConn = null;
        boolean sent=true;
        try {
            String smsUrl = "sms://"+number;
            smsConn = (MessageConnection) Connector.open(smsUrl);
            TextMessage txtMsg = (TextMessage) smsConn.newMessage(MessageConnection.TEXT_MESSAGE);
            txtMsg.setAddress(smsUrl);
            txtMsg.setPayloadText(text);
            smsConn.send(txtMsg);
        }catch (Throwable e) {
        	sent=false;
		}
        if (smsConn != null) {
            try {
                smsConn.close();
                return sent;
            }
			catch (Exception ex) {
            	return false;
            }
        }
        return false;
    }
    /**
     * 绘制短信按钮
     *
     * @param g 图形上下文
     */
    public void drawSmsButton(Graphics g) {
        // Ending-screen dialog at y 70; cursor picks the highlighted answer.
        drawYesNoDialog(g, "   立刻发短信   ", 70, cursor);
    }
    /**
     * 读取指定资源文件的前4个字节
     *
     * @param resource 资源路径
     * @return String 内容 "" 如果 出现 异常
     */
    public String readResource(String resource) {
        // Runs from a field initializer, before the constructor body. It reads up to four bytes
        // into a four-byte buffer and builds a String with the platform default encoding; if the
        // resource is missing, getResourceAsStream returns null, the read throws, and the empty
        // string is returned.
        int perReadLen = 4;
        String ret = "";
        InputStream is = null;
        byte[] bbuf;

        bbuf = new byte[perReadLen];

        try {

            is = this.getClass().getResourceAsStream(resource);
            // One read call may fill fewer than four bytes, and any unfilled bytes stay zero and
            // become characters in the string.
            is.read(bbuf);
            is.close();
            is = null;
            ret = new String(bbuf);
            bbuf = null;
        }
		catch (Exception err) {
            System.out.println("readUTF Error." + err.toString());
        }
		finally {
            bbuf = null;
            is = null;
        }
        return ret;
    }
    
}
