-- 이벤트 테이블: 에이전트의 작업(Task) 상태와 CAMEO 의 이벤트가 함께 쓴다.
CREATE TABLE IF NOT EXISTS in2_event (
	event_id     VARCHAR(64) PRIMARY KEY,
	level        INTEGER,
	date_time    VARCHAR(32),
	request_ip   VARCHAR(64),
	request_port INTEGER,
	owner_type   INTEGER,
	owner        VARCHAR(255),
	task_id      VARCHAR(64),
	op_code      VARCHAR(32),
	message      TEXT
);
CREATE INDEX IF NOT EXISTS in2_event_task_id ON in2_event (task_id);
