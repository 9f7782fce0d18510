# 예제 작업 스크립트: 작업 스케줄러가 HOME 에서 "/bin/sh conf_xml/sample_task.sh [인자]" 로 돌린다.
# 시작과 끝을 인자(없으면 scheduled)와 함께 logs/sample_task.log 에 적고, 그 사이 10초 동안 일한다.
mkdir -p logs
echo "$(date '+%Y/%m/%d %H:%M:%S') start ${1:-scheduled}" >> logs/sample_task.log
sleep 10
echo "$(date '+%Y/%m/%d %H:%M:%S') end ${1:-scheduled}" >> logs/sample_task.log
