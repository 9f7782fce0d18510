# 관리 서버 제어 스크립트의 공통 부분 (start|stop|status).
# 각 서버의 스크립트가 NAME 과, 자바 서버면 MAIN(메인 클래스), 아니면 CMD 를 정한 뒤 ". ./common.sh" 로 읽는다.
# 에이전트(LinuxService)가 <HOME>/startup_unix 에서 "/bin/sh <script> start|stop|status" 로 부른다.
# MAIN 서버는 README 처럼 <HOME> 의 상위 폴더에서 -DIN2_HOME=<HOME 이름> 으로, CMD 는 <HOME> 에서 돈다.
# 출력은 logs/<NAME>.out, pid 는 logs/<NAME>.pid 에 남는다.
HOME_DIR=$(cd .. && pwd)
CP=${IN2_CLASSPATH:-$(cd ../.. && pwd)/target/classes:$(cd ../.. && pwd)/target/lib/*:/usr/share/java/wrapper.jar}
CP=$CP:$HOME_DIR/conf
JAVA="java -DIN2_HOME=$(basename "$HOME_DIR") -cp $CP"
RUN_DIR=$HOME_DIR
[ -n "$MAIN" ] && RUN_DIR=$(dirname "$HOME_DIR")
CMD=${CMD:-$JAVA $MAIN}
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
