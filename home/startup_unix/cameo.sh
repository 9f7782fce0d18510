# CAMEO 이벤트 서버 제어 스크립트. Stand-in: CAMEO 는 제작사의 다른 제품이라 여기에 없다.
# stubs/ 의 stub.CameoStandIn 이 PostgreSQL 위에서 이벤트, 메일(outbox 파일), 통계, SQL 을 처리한다.
NAME=cameo
MAIN=stub.CameoStandIn
. ./common.sh
