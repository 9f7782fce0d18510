# 인덱스 엔진 제어 스크립트. Stand-in: 인덱스 엔진은 제작사의 다른 제품이라 여기에 없다.
# stubs/ 의 stub.IndexEngineStandIn 이 Lucene 3.0.3 으로 색인 관리(백업/복구/최적화/병합/상태/목록)를 한다.
NAME=indexer
MAIN=stub.IndexEngineStandIn
. ./common.sh
