# 작업 스케줄러 제어 스크립트. Stand-in: 작업 스케줄러는 제작사의 다른 제품이라 여기에 없다.
# stubs/ 의 stub.TaskSchedulerStandIn 이 conf_xml/ 의 작업 정의로 작업을 등록/조회/시작/중지/삭제한다.
NAME=taskscheduler
MAIN=stub.TaskSchedulerStandIn
. ./common.sh
