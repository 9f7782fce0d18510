# 관리 서버 제어 스크립트의 공통 부분 (start|stop|status).
# 각 서버의 스크립트가 NAME 과, 자바 서버면 MAIN(메인 클래스), 아니면 CMD 를 정한 뒤 ". ./common.sh" 로 읽는다.
# 에이전트(LinuxService)가 <HOME>/startup_unix 에서 "/bin/sh <script> start|stop|status" 로 부른다.
# MAIN 서버는 Java Service Wrapper (/usr/sbin/wrapper) 가 conf/<NAME>.conf 로 README 처럼 <HOME> 의 상위 폴더에서
# -DIN2_HOME=<HOME 이름> 으로 띄우고, 로그는 conf 의 wrapper.logfile (에이전트처럼 ".." 는 <HOME>) 에 LTM 형식으로 쌓인다.
# CMD 는 <HOME> 에서 돈다. 출력은 logs/<NAME>.out, pid 는 logs/<NAME>.pid 에 남는다.
HOME_DIR=$(cd .. && pwd)
CP=${IN2_CLASSPATH:-$(cd ../.. && pwd)/target/classes:$(cd ../.. && pwd)/target/lib/*:/usr/share/java/wrapper.jar}
CP=$CP:$HOME_DIR/conf
RUN_DIR=$HOME_DIR
if [ -n "$MAIN" ]; then
	RUN_DIR=$(dirname "$HOME_DIR")
	CONF=$HOME_DIR/conf/$NAME.conf
	LOG=$(sed -n 's/^wrapper\.logfile=//p' "$CONF")
	case "$LOG" in ..*) LOG=$HOME_DIR/${LOG#???} ;; esac
	# 명령줄의 값이 conf 의 값을 덮는다 (wrapper.java.additional.1 은 conf 의 -DIN2_HOME)
	CMD="/usr/sbin/wrapper $CONF wrapper.working.dir=$RUN_DIR wrapper.logfile=$LOG"
	CMD="$CMD wrapper.java.additional.1=-DIN2_HOME=$(basename "$HOME_DIR") wrapper.app.parameter.1=$MAIN"
	i=0
	for c in $(echo "$CP" | tr ':' ' '); do
		i=$((i + 1))
		CMD="$CMD wrapper.java.classpath.$i=$c"
	done
fi
PID_FILE=$HOME_DIR/logs/$NAME.pid
running() { [ -f "$PID_FILE" ] && kill -0 "$(cat "$PID_FILE")" 2>/dev/null; }
case "$1" in
start)
	if ! running; then
		mkdir -p "$HOME_DIR/logs"
		(cd "$RUN_DIR" && exec $CMD >> "$HOME_DIR/logs/$NAME.out" 2>&1 < /dev/null) &
		echo $! > "$PID_FILE"
	fi
	echo "$NAME started"
	;;
stop)
	if running; then
		kill "$(cat "$PID_FILE")"
		for i in $(seq 50); do running || break; sleep 0.2; done
	fi
	rm -f "$PID_FILE"
	echo "$NAME stopped"
	;;
status)
	if running; then echo "$NAME is running"; else echo "$NAME is not running"; fi
	;;
*)
	echo "Usage: $0 start|stop|status"
	;;
esac
