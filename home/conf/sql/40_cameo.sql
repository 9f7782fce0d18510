-- CAMEO stand-in (stubs/src/main/java/stub/CameoStandIn.java) 의 테이블.
-- 이벤트 자체는 in2_event (10_event.sql) 에 쌓이고, 쿼리 로그의 메시지
-- (STATISTICS | <time>ms HIT[<n>] [<category>] [<customs>] <query>) 는 통계를 위해 여기에 풀어서 둔다.
CREATE TABLE IF NOT EXISTS in2_cameo_query_log (
	event_id      VARCHAR(64) PRIMARY KEY,
	owner_type    INTEGER,
	response_time DOUBLE PRECISION,
	hit           INTEGER,
	category      VARCHAR(255),
	customs       TEXT,
	query         TEXT
);
CREATE INDEX IF NOT EXISTS in2_cameo_query_log_owner_type ON in2_cameo_query_log (owner_type);
