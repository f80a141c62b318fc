/*
 * Stand-in for the native slot engine behind jp.co.galvavik.m777.snw.SnwJni (and the one native
 * method of net.zaldetix.snwLibs.snwSystem). It is no engine and no renderer: it draws nothing,
 * reports itself loaded once created, keeps the slot save bytes and the state string, answers the
 * item and bonus-type queries, and on each push (onAnyKey, then onAnyKeyReleased) plays one plain
 * round through the ParlorBaseAccessor it was handed: bet, reel start, reel stop, balls paid by a
 * simple rule of its own, and now and then a bonus that ends with a bonus-history entry. While the
 * app's getAuto() answers 1, frame calls play rounds the same way. Each game and each bonus started
 * is also counted in the player's own counts (GameCount's addMyTotalCount, addBigBonusCount,
 * addRegularBonusCount). Every other call is a no-op. Calls may come from several threads; one
 * lock guards the state.
 */
#include <jni.h>
#include <pthread.h>
#include <string.h>
#include <stdio.h>
#include <stdarg.h>

#define SAVE_SIZE 64
#define BET 3
#define SMALL_PAY 10
#define BONUS_PAY 15
#define BONUS_GAMES(type) ((type) == 1 ? 8 : 4)
#define FUNC_MIN 250
#define FUNC_MAX 268

/* counters kept in the save bytes, in this order */
enum { C_TOTAL, C_CURRENT, C_BIG, C_REGULAR, C_IN, C_OUT, C_COUNT };

static pthread_mutex_t lock;
static pthread_once_t lock_once = PTHREAD_ONCE_INIT;

static jobject accessor;            /* global ref, or NULL */
static int loaded;
static int counters[C_COUNT];
static int bonus_type;              /* 0 none, 1 big, 2 regular: the bonus being played */
static int bonus_pending;           /* bonus won, starts on the next push: 1 big, 2 regular */
static int bonus_games_left;
static int bonus_balls;
static int bonus_hit_game;          /* current count when the bonus was won */
static int in_round;
static int auto_round;              /* the round under way was started by auto play */
static unsigned char items_in_use[FUNC_MAX - FUNC_MIN + 1];
static char files_dir[1024];

static void init_lock(void)
{
	pthread_mutexattr_t attr;
	pthread_mutexattr_init(&attr);
	pthread_mutexattr_settype(&attr, PTHREAD_MUTEX_RECURSIVE);
	pthread_mutex_init(&lock, &attr);
}

static void enter(void) { pthread_once(&lock_once, init_lock); pthread_mutex_lock(&lock); }
static void leave(void) { pthread_mutex_unlock(&lock); }

/* ---- callbacks into ParlorBaseAccessor; each returns 0 once a Java exception is pending ---- */

/* The method of that name and signature on the object's class, or NULL. */
static jmethodID method_of(JNIEnv *env, jobject obj, const char *name, const char *sig)
{
	jclass cls = (*env)->GetObjectClass(env, obj);
	jmethodID mid = (*env)->GetMethodID(env, cls, name, sig);
	(*env)->DeleteLocalRef(env, cls);
	return mid;
}

static int call_void(JNIEnv *env, const char *name, const char *sig, ...)
{
	jmethodID mid;
	va_list args;
	if (accessor == NULL || (mid = method_of(env, accessor, name, sig)) == NULL) return 0;
	va_start(args, sig);
	(*env)->CallVoidMethodV(env, accessor, mid, args);
	va_end(args);
	return !(*env)->ExceptionCheck(env);
}

static int call_bool(JNIEnv *env, const char *name, const char *sig, int *result, ...)
{
	jmethodID mid;
	va_list args;
	if (accessor == NULL || (mid = method_of(env, accessor, name, sig)) == NULL) return 0;
	va_start(args, result);
	*result = (*env)->CallBooleanMethodV(env, accessor, mid, args);
	va_end(args);
	return !(*env)->ExceptionCheck(env);
}

/* A void method of the object that an accessor getter returns (nothing to call when it is null). */
static int call_on_part(JNIEnv *env, const char *getter, const char *type, const char *name,
		const char *sig, ...)
{
	jmethodID mid;
	jobject part;
	va_list args;
	if ((mid = method_of(env, accessor, getter, type)) == NULL) return 0;
	part = (*env)->CallObjectMethod(env, accessor, mid);
	if ((*env)->ExceptionCheck(env)) return 0;
	if (part == NULL) return 1;
	mid = method_of(env, part, name, sig);
	if (mid != NULL) {
		va_start(args, sig);
		(*env)->CallVoidMethodV(env, part, mid, args);
		va_end(args);
	}
	(*env)->DeleteLocalRef(env, part);
	return mid != NULL && !(*env)->ExceptionCheck(env);
}

/* The remaining-count box while a bonus is played: games played in it, games left, its length. */
static int update_remaining(JNIEnv *env, int length)
{
	return call_on_part(env, "getRemainingCountViewController",
			"()Ljp/co/galvavik/m777/gadget/RemainingCountViewController;", "update", "(III)V",
			length - bonus_games_left, bonus_games_left, length);
}

/* One of the player's own counts, through GameCount: addMyTotalCount, addBigBonusCount, ... */
static int count_mine(JNIEnv *env, const char *name)
{
	return call_on_part(env, "getGameCount", "()Ljp/co/galvavik/m777/state/GameCount;", name, "()V");
}

/* The counters as the app shows them; the total game count comes last and closes the round. */
static int push_counters(JNIEnv *env)
{
	return call_void(env, "notifyInitInMedal", "(I)V", counters[C_IN])
		&& call_void(env, "notifyInitOutMedal", "(I)V", counters[C_OUT])
		&& call_void(env, "notifyInitTotalBigBonusCount", "(I)V", counters[C_BIG])
		&& call_void(env, "notifyInitTotalRegularBonusCount", "(I)V", counters[C_REGULAR])
		&& call_void(env, "notifyInitCurrentGameCount", "(I)V", counters[C_CURRENT])
		&& call_void(env, "notifyInitTotalGameCount", "(I)V", counters[C_TOTAL]);
}

/* The rule of this stand-in: a number drawn from the game number decides each normal game. */
static unsigned int draw(void)
{
	unsigned int x = (unsigned int) counters[C_TOTAL] * 2654435761u + 0x9e3779b9u;
	x ^= x >> 15;
	x *= 0x85ebca6bu;
	x ^= x >> 13;
	return x;
}

/* Key down: the bet and the reel start, or the start of a bonus won on the last game. */
static void start_round(JNIEnv *env)
{
	int ok = 0;
	if (in_round) return;
	if (bonus_pending) {
		bonus_type = bonus_pending;
		bonus_pending = 0;
		bonus_games_left = BONUS_GAMES(bonus_type);
		bonus_balls = 0;
		counters[bonus_type == 1 ? C_BIG : C_REGULAR]++;
		if (!count_mine(env, bonus_type == 1 ? "addBigBonusCount" : "addRegularBonusCount")) return;
		if (!call_void(env, "notifyStartBonus", "()V")) return;
	}
	if (!call_bool(env, "notifyStartBet", "(I)Z", &ok, BET) || !ok) return;
	if (!call_void(env, "subtractBall", "(I)V", BET)) return;
	if (!call_void(env, "updateRoundBall", "()V")) return;
	counters[C_IN] += BET;
	in_round = 1;
	call_void(env, "notifyStartReel", "()V");
}

/* Key up: the reels stop and the game is paid. */
static void stop_round(JNIEnv *env)
{
	int pay = 0;
	unsigned int r;
	if (!in_round) return;
	in_round = 0;
	if (!call_void(env, "notifyStopReel", "()V")) return;
	counters[C_TOTAL]++;
	if (!count_mine(env, "addMyTotalCount")) return;
	if (bonus_type != 0) {
		pay = BONUS_PAY;
		bonus_balls += pay;
		bonus_games_left--;
		if (!update_remaining(env, BONUS_GAMES(bonus_type))) return;
	} else {
		counters[C_CURRENT]++;
		r = draw();
		if (r % 32 == 0) {
			bonus_pending = (r / 32) % 3 == 0 ? 2 : 1;
			bonus_hit_game = counters[C_CURRENT];
			if (!call_void(env, "notifyGetExplicitBonus", "()V")) return;
		} else if (r % 5 == 0) {
			pay = SMALL_PAY;
		}
	}
	if (pay > 0) {
		counters[C_OUT] += pay;
		if (!call_void(env, "addBall", "(I)V", pay)) return;
	}
	if (!call_void(env, "exitRoundBall", "()V")) return;
	if (bonus_type != 0 && bonus_games_left <= 0) {
		/* the history entry: game count at the hit, balls of the bonus, its image name */
		jstring image = (*env)->NewStringUTF(env, bonus_type == 1 ? "bigbonus" : "regbonus");
		int done = call_void(env, "notifyGetBonusHistory", "(IILjava/lang/String;)V",
				bonus_hit_game, bonus_balls, image);
		(*env)->DeleteLocalRef(env, image);
		if (!done) return;
		bonus_type = 0;
		counters[C_CURRENT] = 0;
		if (!call_void(env, "notifyEndBonus", "()V")) return;
	}
	push_counters(env);
}

/* ---- save bytes: marker, the counters as little-endian ints, zeros, a 4-byte trailer ---- */

static void write_save(jbyte *out)
{
	int i, k;
	memset(out, 0, SAVE_SIZE);
	out[0] = 1;
	for (i = 0; i < C_COUNT; i++)
		for (k = 0; k < 4; k++)
			out[1 + i * 4 + k] = (jbyte) ((unsigned int) counters[i] >> (8 * k));
	memcpy(out + SAVE_SIZE - 4, "SNW1", 4);
}

static void read_save(const jbyte *in)
{
	int i, k;
	for (i = 0; i < C_COUNT; i++) {
		unsigned int v = 0;
		for (k = 0; k < 4; k++)
			v |= (unsigned int) (unsigned char) in[1 + i * 4 + k] << (8 * k);
		counters[i] = (int) v;
	}
}

#define JNI(ret, name) JNIEXPORT ret JNICALL Java_jp_co_galvavik_m777_snw_SnwJni_##name
#define NOARGS JNIEnv *env, jclass cls

JNI(void, setHardwareSize)(NOARGS, jint w, jint h) {}
JNI(void, setNumberPanelHeight)(NOARGS, jint h) {}
JNI(void, setMainBottomHeight)(NOARGS, jint h) {}

JNI(void, setExternalFilesDir)(NOARGS, jstring path)
{
	const char *s;
	if (path == NULL) return;
	s = (*env)->GetStringUTFChars(env, path, NULL);
	if (s == NULL) return;
	enter();
	snprintf(files_dir, sizeof files_dir, "%s", s);
	leave();
	(*env)->ReleaseStringUTFChars(env, path, s);
}

JNI(void, setParlorBaseAccessor)(NOARGS, jobject obj)
{
	enter();
	if (accessor != NULL) (*env)->DeleteGlobalRef(env, accessor);
	accessor = obj != NULL ? (*env)->NewGlobalRef(env, obj) : NULL;
	leave();
}

JNI(jbyteArray, getSlotSaveData)(NOARGS)
{
	jbyte buf[SAVE_SIZE];
	jbyteArray arr = (*env)->NewByteArray(env, SAVE_SIZE);
	if (arr == NULL) return NULL;
	enter();
	write_save(buf);
	leave();
	(*env)->SetByteArrayRegion(env, arr, 0, SAVE_SIZE, buf);
	return arr;
}

JNI(jint, getSlotSaveDataSize)(NOARGS) { return SAVE_SIZE; }

JNI(jstring, getStateSaveData)(NOARGS)
{
	char s[128];
	enter();
	snprintf(s, sizeof s, "%d,%d,%d,%d,%d", bonus_type, bonus_pending, bonus_games_left,
			bonus_balls, bonus_hit_game);
	leave();
	return (*env)->NewStringUTF(env, s);
}

JNI(void, setSavedData)(NOARGS, jbyteArray slot, jstring state)
{
	jbyte buf[SAVE_SIZE];
	const char *s = NULL;
	int t = 0, p = 0, g = 0, b = 0, h = 0;
	enter();
	if (slot != NULL && (*env)->GetArrayLength(env, slot) == SAVE_SIZE) {
		(*env)->GetByteArrayRegion(env, slot, 0, SAVE_SIZE, buf);
		read_save(buf);
	}
	if (state != NULL) s = (*env)->GetStringUTFChars(env, state, NULL);
	if (s != NULL && sscanf(s, "%d,%d,%d,%d,%d", &t, &p, &g, &b, &h) == 5) {
		bonus_type = t;
		bonus_pending = p;
		bonus_games_left = g;
		bonus_balls = b;
		bonus_hit_game = h;
	}
	if (s != NULL) (*env)->ReleaseStringUTFChars(env, state, s);
	in_round = 0;
	auto_round = 0;
	leave();
}

JNI(jboolean, isAt)(NOARGS) { return JNI_FALSE; }

/* whether the bonus being played is of the given type (0: whether one is played at all) */
static jboolean bonus_is(int type)
{
	int v;
	enter();
	v = type == 0 ? bonus_type != 0 : bonus_type == type;
	leave();
	return v ? JNI_TRUE : JNI_FALSE;
}

JNI(jboolean, isBonus)(NOARGS) { return bonus_is(0); }

JNI(jboolean, isBonusTypeBigBonus)(NOARGS) { return bonus_is(1); }

JNI(jboolean, isBonusTypeRegularBonus)(NOARGS) { return bonus_is(2); }

JNI(jboolean, isBonusTypeAt)(NOARGS) { return JNI_FALSE; }
JNI(jboolean, ignoresReelTimeoutAutoStop)(NOARGS) { return JNI_FALSE; }
JNI(void, setIsReelWait)(NOARGS, jboolean v) {}
JNI(void, setChanceButtonPushed)(NOARGS, jboolean v) {}
JNI(void, setBonusUpRate)(NOARGS, jint rate, jint count) {}
JNI(jint, getBonusUpRate)(NOARGS) { return 0; }
JNI(jboolean, canUseBonusUpItem)(NOARGS) { return JNI_FALSE; }

/* Called as (funcId, itemId): an item function already running can't be used again. */
JNI(jboolean, canUseSpecialItem)(NOARGS, jint funcId, jint itemId)
{
	int v = 1;
	enter();
	if (funcId >= FUNC_MIN && funcId <= FUNC_MAX) v = !items_in_use[funcId - FUNC_MIN];
	leave();
	return v ? JNI_TRUE : JNI_FALSE;
}

JNI(jint, getSpecialItemRemainCount)(NOARGS) { return 0; }
JNI(jint, getSpecialItemUseInfo)(NOARGS, jint type) { return 0; }

JNI(void, useSpecialItem)(NOARGS, jint funcId, jint itemId)
{
	enter();
	if (funcId >= FUNC_MIN && funcId <= FUNC_MAX) items_in_use[funcId - FUNC_MIN] = 1;
	leave();
}

JNI(void, finishSpecialItem)(NOARGS, jint funcId, jint itemId)
{
	enter();
	if (funcId >= FUNC_MIN && funcId <= FUNC_MAX) items_in_use[funcId - FUNC_MIN] = 0;
	leave();
}

JNI(void, setSoundPackState)(NOARGS, jint state) {}

JNI(jboolean, isLoadFinished)(NOARGS)
{
	int v;
	enter();
	v = loaded;
	leave();
	return v ? JNI_TRUE : JNI_FALSE;
}

JNI(void, onCreate)(NOARGS)
{
	enter();
	loaded = 1;
	leave();
}

JNI(void, onStart)(NOARGS) {}
JNI(void, onResume)(NOARGS) {}
JNI(void, onPause)(NOARGS) {}
JNI(void, onSurfaceCreated)(NOARGS) {}
JNI(void, onSurfaceChanged)(NOARGS, jint w, jint h) {}
JNI(void, onSurfaceDestroyed)(NOARGS) {}
/* Auto play: while play is allowed and the app's getAuto() answers 1, a frame starts a round as a
 * key down would (bet, reels) and the next frame ends it as its release (stop, payout), even when
 * auto was stopped in between (at a bonus). A refused bet starts no round. */
JNI(void, onDrawFrame)(NOARGS, jfloat dt)
{
	jmethodID mid;
	int on = 0, playable = 0;
	enter();
	if (accessor != NULL && call_bool(env, "isPlayable", "()Z", &playable) && playable) {
		mid = method_of(env, accessor, "getAuto", "()I");
		if (mid != NULL) on = (*env)->CallIntMethod(env, accessor, mid) == 1
				&& !(*env)->ExceptionCheck(env);
		if (auto_round) {
			auto_round = 0;
			stop_round(env);
		} else if (on && !in_round) {
			start_round(env);
			auto_round = in_round;
		}
	}
	leave();
}

JNI(void, onAnyKey)(NOARGS)
{
	enter();
	start_round(env);
	leave();
}

JNI(void, onAnyKeyReleased)(NOARGS)
{
	enter();
	stop_round(env);
	leave();
}

JNI(void, onTouchEvent)(NOARGS, jint frameType, jint x, jint y) {}

/* Called twice on destroy and possibly before other calls: it only lets go of the accessor. */
JNI(void, releaseSlot)(NOARGS)
{
	enter();
	if (accessor != NULL) (*env)->DeleteGlobalRef(env, accessor);
	accessor = NULL;
	in_round = 0;
	auto_round = 0;
	leave();
}

JNI(void, addItem)(NOARGS, jstring name, jint itemId, jint funcId) {}

JNIEXPORT void JNICALL Java_net_zaldetix_snwLibs_snwSystem_SetMemoryInfo(JNIEnv *env, jclass cls,
		jobjectArray info) {}
