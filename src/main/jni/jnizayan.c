/*
 * jnizayan.c - native media code (libjnizayan) of the app, used by
 * com.selsafen.sip.media.RtpPlayer: RTP over UDP with G.711 (PCMU/PCMA)
 * encoding and decoding, plus RFC 4733 telephone-event (DTMF) packets.
 */
#define _POSIX_C_SOURCE 200809L
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <stdint.h>
#include <unistd.h>
#include <fcntl.h>
#include <time.h>
#include <poll.h>
#include <pthread.h>
#include <sys/types.h>
#include <sys/socket.h>
#include <netinet/in.h>
#include <arpa/inet.h>

#define MAX_SESSIONS	16
#define FRAME		160	/* samples per RTP packet */
#define RTP_HDR		12
#define RECV_MAX	2048
#define WAIT_MS		100

#define PT_PCMU		0
#define PT_PCMA		8

struct session {
	int used;
	int fd;
	struct sockaddr_in remote;
	int pt;
	uint32_t ssrc;
	uint16_t seq;
	uint32_t ts;
	uint32_t dtmf_ts;
	pthread_mutex_t lock;	/* guards seq/ts while a header is built */
};

static struct session sessions[MAX_SESSIONS];
static pthread_mutex_t table_lock = PTHREAD_MUTEX_INITIALIZER;

/* ---- G.711 ---- */

#define ULAW_BIAS	0x84
#define ULAW_CLIP	32635

static int seg_of(int v)
{
	int seg = 0;

	for (v >>= 8; v && seg < 7; v >>= 1)
		seg++;
	return seg;
}

static unsigned char lin2ulaw(int pcm)
{
	int sign = 0, seg;

	if (pcm < 0) {
		pcm = (-pcm + 3) & ~3;	/* as the 14-bit reference truncates */
		sign = 0x80;
	}
	if (pcm > ULAW_CLIP)
		pcm = ULAW_CLIP;
	pcm += ULAW_BIAS;
	seg = seg_of(pcm);
	return ~(sign | (seg << 4) | ((pcm >> (seg + 3)) & 0x0f)) & 0xff;
}

static short ulaw2lin(unsigned char u)
{
	int t;

	u = ~u;
	t = (((u & 0x0f) << 3) + ULAW_BIAS) << ((u & 0x70) >> 4);
	return (u & 0x80) ? (ULAW_BIAS - t) : (t - ULAW_BIAS);
}

static unsigned char lin2alaw(int pcm)
{
	int mask, seg;
	unsigned char a;

	if (pcm >= 0) {
		mask = 0xd5;
	} else {
		mask = 0x55;
		pcm = -pcm - 1;
	}
	if (pcm > 32767)
		pcm = 32767;
	seg = seg_of(pcm);
	if (seg == 0)
		a = (pcm >> 4) & 0x0f;
	else
		a = (seg << 4) | ((pcm >> (seg + 3)) & 0x0f);
	return a ^ mask;
}

static short alaw2lin(unsigned char a)
{
	int t, seg;

	a ^= 0x55;
	t = (a & 0x0f) << 4;
	seg = (a & 0x70) >> 4;
	if (seg == 0)
		t += 8;
	else
		t = (t + 0x108) << (seg - 1);
	return (a & 0x80) ? t : -t;
}

/* ---- helpers ---- */

static uint32_t random32(void)
{
	static unsigned int seed;
	uint32_t r;
	int fd = open("/dev/urandom", O_RDONLY);

	if (fd >= 0) {
		ssize_t n = read(fd, &r, sizeof(r));

		close(fd);
		if (n == (ssize_t)sizeof(r))
			return r;
	}
	if (!seed)
		seed = (unsigned int)time(NULL) ^ ((unsigned int)getpid() << 16);
	r = (uint32_t)rand_r(&seed) << 16;
	return r ^ (uint32_t)rand_r(&seed);
}

static struct session *get(jint h)
{
	if (h < 0 || h >= MAX_SESSIONS || !sessions[h].used)
		return NULL;
	return &sessions[h];
}

static void put_hdr(unsigned char *p, int marker, int pt, uint16_t seq,
		uint32_t ts, uint32_t ssrc)
{
	p[0] = 0x80;
	p[1] = (marker ? 0x80 : 0) | (pt & 0x7f);
	p[2] = seq >> 8;
	p[3] = seq;
	p[4] = ts >> 24;
	p[5] = ts >> 16;
	p[6] = ts >> 8;
	p[7] = ts;
	p[8] = ssrc >> 24;
	p[9] = ssrc >> 16;
	p[10] = ssrc >> 8;
	p[11] = ssrc;
}

static int send_pkt(struct session *s, const unsigned char *buf, size_t len)
{
	ssize_t n = sendto(s->fd, buf, len, 0, (const struct sockaddr *)&s->remote,
			sizeof(s->remote));

	return n < 0 ? -1 : (int)n;
}

/* ---- JNI ---- */

JNIEXPORT jint JNICALL Java_com_selsafen_sip_media_RtpPlayer_open(JNIEnv *env,
		jobject obj, jint opts, jint localport, jint remoteport,
		jstring remotehost)
{
	struct sockaddr_in local;
	const char *host;
	int pt = opts & 0xff, fd, h, one = 1, ok;
	struct session *s;

	if ((pt != PT_PCMU && pt != PT_PCMA) || remotehost == NULL)
		return -1;

	pthread_mutex_lock(&table_lock);
	for (h = 0; h < MAX_SESSIONS && sessions[h].used; h++)
		;
	if (h == MAX_SESSIONS) {
		pthread_mutex_unlock(&table_lock);
		return -1;
	}
	s = &sessions[h];
	s->used = 1;	/* reserve the slot */
	pthread_mutex_unlock(&table_lock);

	memset(&s->remote, 0, sizeof(s->remote));
	s->remote.sin_family = AF_INET;
	s->remote.sin_port = htons((uint16_t)remoteport);
	host = (*env)->GetStringUTFChars(env, remotehost, NULL);
	if (host == NULL)
		goto fail;
	ok = inet_pton(AF_INET, host, &s->remote.sin_addr) == 1;
	(*env)->ReleaseStringUTFChars(env, remotehost, host);
	if (!ok)
		goto fail;

	fd = socket(AF_INET, SOCK_DGRAM, 0);
	if (fd < 0)
		goto fail;
	setsockopt(fd, SOL_SOCKET, SO_REUSEADDR, &one, sizeof(one));
	memset(&local, 0, sizeof(local));
	local.sin_family = AF_INET;
	local.sin_addr.s_addr = htonl(INADDR_ANY);
	local.sin_port = htons((uint16_t)localport);
	if (bind(fd, (struct sockaddr *)&local, sizeof(local)) < 0) {
		close(fd);
		goto fail;
	}

	s->fd = fd;
	s->pt = pt;
	s->ssrc = random32();
	s->seq = (uint16_t)random32();
	s->ts = random32();
	s->dtmf_ts = s->ts;
	pthread_mutex_init(&s->lock, NULL);
	return h;

fail:
	pthread_mutex_lock(&table_lock);
	s->used = 0;
	pthread_mutex_unlock(&table_lock);
	return -1;
}

JNIEXPORT jint JNICALL Java_com_selsafen_sip_media_RtpPlayer_encode(JNIEnv *env,
		jobject obj, jint handle, jshortArray lin, jint offset,
		jbyteArray encoded, jint size, jint max, jint skip)
{
	struct session *s = get(handle);
	jshort pcm[FRAME];
	unsigned char pkt[RTP_HDR + FRAME];
	int len, sent = 0, n, i;
	uint16_t seq;
	uint32_t ts;

	if (s == NULL || lin == NULL || size <= 0 || offset < 0)
		return 0;
	len = (*env)->GetArrayLength(env, lin);
	if (offset >= len)
		return 0;
	if (size > len - offset)
		size = len - offset;

	while (sent < size) {
		n = size - sent;
		if (n > FRAME)
			n = FRAME;
		(*env)->GetShortArrayRegion(env, lin, offset + sent, n, pcm);
		for (i = 0; i < n; i++)
			pkt[RTP_HDR + i] = s->pt == PT_PCMA ?
				lin2alaw(pcm[i]) : lin2ulaw(pcm[i]);
		pthread_mutex_lock(&s->lock);
		seq = s->seq++;
		ts = s->ts;
		s->ts += n;
		pthread_mutex_unlock(&s->lock);
		put_hdr(pkt, 0, s->pt, seq, ts, s->ssrc);
		if (send_pkt(s, pkt, RTP_HDR + n) < 0)
			break;
		sent += n;
	}
	return sent;
}

JNIEXPORT jint JNICALL Java_com_selsafen_sip_media_RtpPlayer_decode(JNIEnv *env,
		jobject obj, jint handle, jbyteArray encoded, jshortArray lin,
		jint offset)
{
	struct session *s = get(handle);
	unsigned char buf[RECV_MAX];
	jshort pcm[RECV_MAX];
	struct pollfd pfd;
	ssize_t n;
	int hdr, len, i;

	if (s == NULL || lin == NULL || offset < 0)
		return 0;
	pfd.fd = s->fd;
	pfd.events = POLLIN;
	if (poll(&pfd, 1, WAIT_MS) <= 0 || !(pfd.revents & POLLIN))
		return 0;
	n = recv(s->fd, buf, sizeof(buf), MSG_DONTWAIT);
	if (n < RTP_HDR || (buf[0] & 0xc0) != 0x80)
		return 0;
	if ((buf[1] & 0x7f) != s->pt)
		return 0;
	hdr = RTP_HDR + 4 * (buf[0] & 0x0f);
	if (buf[0] & 0x10) {	/* header extension */
		if (n < hdr + 4)
			return 0;
		hdr += 4 + 4 * ((buf[hdr + 2] << 8) | buf[hdr + 3]);
	}
	if (buf[0] & 0x20) {	/* padding */
		if (buf[n - 1] > n - hdr)
			return 0;
		n -= buf[n - 1];
	}
	if (n <= hdr)
		return 0;
	n -= hdr;

	len = (*env)->GetArrayLength(env, lin) - offset;
	if (len <= 0)
		return 0;
	if (n > len)
		n = len;
	for (i = 0; i < n; i++)
		pcm[i] = s->pt == PT_PCMA ? alaw2lin(buf[hdr + i]) :
			ulaw2lin(buf[hdr + i]);
	(*env)->SetShortArrayRegion(env, lin, offset, (jsize)n, pcm);
	return (jint)n;
}

JNIEXPORT jint JNICALL Java_com_selsafen_sip_media_RtpPlayer_senddtmf__IISCBB(
		JNIEnv *env, jobject obj, jint handle, jint payloadType,
		jshort digit, jchar duration, jbyte endFlag, jbyte volume)
{
	struct session *s = get(handle);
	unsigned char pkt[RTP_HDR + 4];
	uint16_t seq;
	uint32_t ts;

	if (s == NULL)
		return -1;
	pthread_mutex_lock(&s->lock);
	if (endFlag == 2)
		s->dtmf_ts = s->ts;
	seq = s->seq++;
	ts = s->dtmf_ts;
	pthread_mutex_unlock(&s->lock);

	put_hdr(pkt, endFlag == 2, payloadType, seq, ts, s->ssrc);
	pkt[RTP_HDR] = (unsigned char)digit;
	pkt[RTP_HDR + 1] = (endFlag == 1 ? 0x80 : 0) | (volume & 0x3f);
	pkt[RTP_HDR + 2] = duration >> 8;
	pkt[RTP_HDR + 3] = duration & 0xff;
	return send_pkt(s, pkt, sizeof(pkt));
}

JNIEXPORT jint JNICALL Java_com_selsafen_sip_media_RtpPlayer_close(JNIEnv *env,
		jobject obj, jint handle)
{
	struct session *s;

	pthread_mutex_lock(&table_lock);
	s = get(handle);
	if (s != NULL) {
		close(s->fd);
		s->fd = -1;
		pthread_mutex_destroy(&s->lock);
		s->used = 0;
	}
	pthread_mutex_unlock(&table_lock);
	return 0;
}
