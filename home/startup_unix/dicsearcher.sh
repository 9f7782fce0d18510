# 사전 검색 서버 (SocketServerStart) 제어 스크립트
NAME=dicsearcher
MAIN=com.syrovia.in2.dicsearcher.net.server.SocketServerStart
. ./common.sh
