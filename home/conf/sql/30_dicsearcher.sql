-- 사전 검색 서버의 JDBC 사전 DB_WORD (home/conf/dict/db_word.xml) 의 원본 테이블과 예제 행.
CREATE TABLE IF NOT EXISTS in2_dicsearcher_word (
	keyword   VARCHAR(200) PRIMARY KEY,
	word_type VARCHAR(50)
);
INSERT INTO in2_dicsearcher_word (keyword, word_type) VALUES
	('색인', '용어'),
	('색인어', '용어'),
	('사전', '용어'),
	('형태소', '용어'),
	('데이터베이스', '용어')
ON CONFLICT (keyword) DO NOTHING;
