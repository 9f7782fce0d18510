# Stand-in: 형태소 분석기는 제작사의 다른 제품이라 여기에 없다. 이 스크립트는 자리만 지키는
# 프로세스(sleep)를 띄우고 멈출 뿐, 분석은 하지 않는다.
NAME=tmsanalyzer
CMD="sleep 2147483647"
. ./common.sh
