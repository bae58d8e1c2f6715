/*
 * A stand-in for the vendor's native tracking library, which can't be had: it implements the
 * native methods of gardalin.impl.ServerImpl. Each tracked event is written at once, as one
 * UTF-8 text line, to a TCP connection to the server's address (see stubs/Collector.java).
 */
#define _GNU_SOURCE
#include <errno.h>
#include <fcntl.h>
#include <jni.h>
#include <limits.h>
#include <netdb.h>
#include <poll.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <time.h>
#include <unistd.h>

static jclass string_class;
static jmethodID value_of, get_bytes;
static jstring utf8;
static jfieldID address_field, config_field, token_file_field, timeout_field, retries_field, interval_field;

static void fail(JNIEnv *env, const char *type, const char *what, const char *value)
{
	char message[1024];
	snprintf(message, sizeof message, "%s (%s)", what, value);
	(*env)->ThrowNew(env, (*env)->FindClass(env, type), message);
}

/* Splits host:port, with a port from 1 to 65535; returns 0 for anything else. */
static int parse(const char *address, char *host, char *port)
{
	const char *colon = strrchr(address, ':');
	size_t n = colon ? strlen(colon + 1) : 0;
	if (colon == NULL || colon == address || colon - address > 255 || n < 1 || n > 5
			|| strspn(colon + 1, "0123456789") != n || atoi(colon + 1) < 1 || atoi(colon + 1) > 65535)
		return 0;
	memcpy(host, address, colon - address);
	host[colon - address] = 0;
	strcpy(port, colon + 1);
	return 1;
}

/* Connects within timeout milliseconds; 0 leaves the time to the system. */
static int connect_within(int fd, struct addrinfo *a, jlong timeout)
{
	struct pollfd p = { fd, POLLOUT, 0 };
	int error = 0;
	socklen_t n = sizeof error;
	if (timeout == 0)
		return connect(fd, a->ai_addr, a->ai_addrlen) == 0;
	fcntl(fd, F_SETFL, O_NONBLOCK);
	if (connect(fd, a->ai_addr, a->ai_addrlen) != 0 && (errno != EINPROGRESS
			|| poll(&p, 1, timeout > INT_MAX ? INT_MAX : (int) timeout) != 1
			|| getsockopt(fd, SOL_SOCKET, SO_ERROR, &error, &n) != 0 || error != 0))
		return 0;
	fcntl(fd, F_SETFL, 0);
	return 1;
}

/* One try: the first of the address's hosts that answers, or -1. */
static int try_connect(const char *address, jlong timeout)
{
	char host[256], port[6];
	struct addrinfo hints, *list, *a;
	int fd = -1;
	memset(&hints, 0, sizeof hints);
	hints.ai_socktype = SOCK_STREAM;
	if (!parse(address, host, port) || getaddrinfo(host, port, &hints, &list) != 0)
		return -1;
	for (a = list; a != NULL && fd < 0; a = a->ai_next) {
		fd = socket(a->ai_family, a->ai_socktype, a->ai_protocol);
		if (fd >= 0 && !connect_within(fd, a, timeout)) {
			close(fd);
			fd = -1;
		}
	}
	freeaddrinfo(list);
	return fd;
}

/* Opens the conduit of a closed server: its descriptor goes into m_Config. */
static int open_conduit(JNIEnv *env, jobject self)
{
	jstring address = (*env)->GetObjectField(env, self, address_field);
	const char *a = address ? (*env)->GetStringUTFChars(env, address, NULL) : NULL;
	jlong timeout = (*env)->GetLongField(env, self, timeout_field);
	jlong retries = (*env)->GetLongField(env, self, retries_field);
	jlong interval = (*env)->GetLongField(env, self, interval_field);
	struct timespec pause = { interval / 1000, interval % 1000 * 1000000 };
	jlong i;
	int fd = -1;
	for (i = 0; a != NULL; i++) {
		fd = try_connect(a, timeout);
		if (fd >= 0 || i >= retries)
			break;
		nanosleep(&pause, NULL);
	}
	if (fd < 0)
		fail(env, "java/lang/IllegalStateException", "Cannot connect", a ? a : "null");
	else
		(*env)->SetLongField(env, self, config_field, fd);
	if (a)
		(*env)->ReleaseStringUTFChars(env, address, a);
	return fd >= 0;
}

/* Calls a method that takes no arguments; a null object or a pending exception gives zero. */
static jvalue call(JNIEnv *env, jobject o, const char *name, const char *sig)
{
	jvalue v;
	jmethodID m;
	memset(&v, 0, sizeof v);
	if (o == NULL || (*env)->ExceptionCheck(env)
			|| (m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, o), name, sig)) == NULL)
		return v;
	switch (sig[2]) {
	case 'I': v.i = (*env)->CallIntMethod(env, o, m); break;
	case 'J': v.j = (*env)->CallLongMethod(env, o, m); break;
	case 'Z': v.z = (*env)->CallBooleanMethod(env, o, m); break;
	default: v.l = (*env)->CallObjectMethod(env, o, m);
	}
	return v;
}

/* Writes String.valueOf(o) in UTF-8. */
static void put(JNIEnv *env, FILE *f, jobject o)
{
	jobject s = NULL, bytes = NULL;
	jbyte *p;
	if (!(*env)->ExceptionCheck(env))
		s = (*env)->CallStaticObjectMethod(env, string_class, value_of, o);
	if (s != NULL)
		bytes = (*env)->CallObjectMethod(env, s, get_bytes, utf8);
	if (bytes != NULL) {
		p = (*env)->GetByteArrayElements(env, bytes, NULL);
		fwrite(p, 1, (*env)->GetArrayLength(env, bytes), f);
		(*env)->ReleaseByteArrayElements(env, bytes, p, JNI_ABORT);
	}
}

static void association(JNIEnv *env, FILE *f, const char *name, jobject id)
{
	fprintf(f, " %s.caller=%d %s.link=", name, (int) call(env, id, "getCallerID", "()I").i, name);
	put(env, f, call(env, id, "getLinkID", "()Ljava/lang/String;").l);
	fprintf(f, " %s.stitch=", name);
	put(env, f, call(env, id, "getStitchIDs", "()Lgardalin/ValidatingMap;").l);
}

JNIEXPORT void JNICALL Java_gardalin_impl_ServerImpl_onLoad(JNIEnv *env, jclass cls)
{
	jclass s = (*env)->FindClass(env, "java/lang/String");
	string_class = (*env)->NewGlobalRef(env, s);
	value_of = (*env)->GetStaticMethodID(env, s, "valueOf", "(Ljava/lang/Object;)Ljava/lang/String;");
	get_bytes = (*env)->GetMethodID(env, s, "getBytes", "(Ljava/lang/String;)[B");
	utf8 = (*env)->NewGlobalRef(env, (*env)->NewStringUTF(env, "UTF-8"));
	address_field = (*env)->GetFieldID(env, cls, "m_Address", "Ljava/lang/String;");
	config_field = (*env)->GetFieldID(env, cls, "m_Config", "J");
	token_file_field = (*env)->GetFieldID(env, cls, "m_TokenFilename", "Ljava/lang/String;");
	timeout_field = (*env)->GetFieldID(env, cls, "m_ConnectTimeout", "J");
	retries_field = (*env)->GetFieldID(env, cls, "m_ConnectRetries", "J");
	interval_field = (*env)->GetFieldID(env, cls, "m_ConnectRetryInterval", "J");
	srand(time(NULL) ^ getpid());
}

JNIEXPORT void JNICALL Java_gardalin_impl_ServerImpl__1verifyAddress(JNIEnv *env, jclass cls, jstring address)
{
	char host[256], port[6];
	const char *a = address ? (*env)->GetStringUTFChars(env, address, NULL) : NULL;
	if (a == NULL || !parse(a, host, port))
		fail(env, "java/lang/IllegalArgumentException", "Invalid address", a ? a : "null");
	if (a)
		(*env)->ReleaseStringUTFChars(env, address, a);
}

JNIEXPORT void JNICALL Java_gardalin_impl_ServerImpl__1close(JNIEnv *env, jobject self)
{
	jlong fd = (*env)->GetLongField(env, self, config_field);
	if (fd != 0) {
		close((int) fd);
		(*env)->SetLongField(env, self, config_field, 0);
	}
}

/* A new token: a positive int. */
static jint new_token(void)
{
	return 1 + rand() % (INT_MAX - 1);
}

JNIEXPORT jint JNICALL Java_gardalin_impl_ServerImpl_getToken(JNIEnv *env, jobject self)
{
	static jint process_token;
	jstring name = (*env)->GetObjectField(env, self, token_file_field);
	const char *path;
	FILE *f;
	long token = 0;
	int written;
	if (name == NULL) {
		if (process_token == 0)
			process_token = new_token();
		return process_token;
	}
	path = (*env)->GetStringUTFChars(env, name, NULL);
	if ((f = fopen(path, "r")) != NULL) {
		if (fscanf(f, "%ld", &token) != 1 || token <= 0 || token > INT_MAX)
			token = 0;
		fclose(f);
	}
	if (token == 0) {
		token = new_token();
		written = (f = fopen(path, "w")) != NULL;
		if (written) {
			written = fprintf(f, "%ld\n", token) > 0;
			written = fclose(f) == 0 && written;
		}
		if (!written)
			fail(env, "java/lang/IllegalStateException", "Cannot write token file", path);
	}
	(*env)->ReleaseStringUTFChars(env, name, path);
	return (jint) token;
}

JNIEXPORT void JNICALL Java_gardalin_impl_ServerImpl_track(JNIEnv *env, jobject self, jobject event)
{
	jobject time, id;
	char *line = NULL;
	size_t length = 0, sent;
	ssize_t n = 0;
	FILE *f;
	int fd;
	jint token;

	if (event == NULL) {
		fail(env, "java/lang/IllegalArgumentException", "Invalid event", "null");
		return;
	}
	token = Java_gardalin_impl_ServerImpl_getToken(env, self);
	if ((*env)->ExceptionCheck(env) || (*env)->PushLocalFrame(env, 32) != 0)
		return;
	f = open_memstream(&line, &length);
	time = call(env, event, "getTimestamp", "()Lgardalin/Timestamp;").l;
	fprintf(f, "token=%d type=%d time=%lld.%06d instance=", (int) token,
			(int) call(env, event, "getType", "()I").i, (long long) call(env, time, "getSeconds", "()J").j,
			(int) call(env, time, "getMicroseconds", "()I").i);
	id = call(env, event, "getInstanceID", "()Lgardalin/InstanceID;").l;
	put(env, f, call(env, id, "getID", "()Ljava/lang/String;").l);
	fprintf(f, " blocked=%s", call(env, event, "isBlocked", "()Z").z ? "true" : "false");
	association(env, f, "h", call(env, event, "getHorizontalID", "()Lgardalin/AssociationID;").l);
	association(env, f, "v", call(env, event, "getVerticalID", "()Lgardalin/AssociationID;").l);
	fputs(" h.context=", f);
	put(env, f, call(env, event, "getHorizontalContext", "()Lgardalin/ValidatingMap;").l);
	fputs(" v.context=", f);
	put(env, f, call(env, event, "getVerticalContext", "()Lgardalin/ValidatingMap;").l);
	fputs("\n", f);
	fclose(f);
	(*env)->PopLocalFrame(env, NULL);

	if (!(*env)->ExceptionCheck(env)
			&& ((*env)->GetLongField(env, self, config_field) != 0 || open_conduit(env, self))) {
		fd = (int) (*env)->GetLongField(env, self, config_field);
		for (sent = 0; sent < length; sent += n)
			if ((n = write(fd, line + sent, length - sent)) <= 0)
				break;
		if (sent < length) {
			Java_gardalin_impl_ServerImpl__1close(env, self);
			fail(env, "java/lang/IllegalStateException", "Cannot send event", strerror(errno));
		}
	}
	free(line);
}
