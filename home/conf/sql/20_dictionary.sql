-- 사전 테이블: 에이전트의 사전 적용/내보내기(control/dictionary/*)가 SQL map(conf/sqlmap/Dictionary.xml)으로 쓴다.
-- 스톱워드 (IN2DicStopword)
CREATE TABLE IF NOT EXISTS in2_dic_stopword (
	seq      SERIAL PRIMARY KEY,
	keyword  TEXT NOT NULL,
	reg_date DATE DEFAULT CURRENT_DATE,
	mod_date DATE DEFAULT CURRENT_DATE
);
-- 사용자 정의 사전 (IN2DicUserDef), 시스템 그룹별
CREATE TABLE IF NOT EXISTS in2_dic_userdef (
	seq              SERIAL PRIMARY KEY,
	keyword          TEXT NOT NULL,
	system_group_seq INTEGER NOT NULL DEFAULT 0,
	reg_date         TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);
-- 유사어 사전 (IN2DicSimilar)
CREATE TABLE IF NOT EXISTS in2_dic_similar (
	seq      SERIAL PRIMARY KEY,
	keyword  TEXT NOT NULL,
	reg_date DATE DEFAULT CURRENT_DATE,
	mod_date DATE DEFAULT CURRENT_DATE
);
-- IN2DicTopicrank 를 쓰는 사전들이 함께 쓰는 테이블: dic_type 이 Replace, Relation, Unrelation, CoreKeyword, Synonyms
-- 중 하나 (IN2Dictionary 의 이름). 연관/무관어 행은 keyword@word1,word2 로 저장된다.
CREATE TABLE IF NOT EXISTS in2_dic_topicrank (
	seq      SERIAL PRIMARY KEY,
	dic_type VARCHAR(32) NOT NULL,
	keyword  TEXT NOT NULL,
	reg_date DATE DEFAULT CURRENT_DATE,
	mod_date DATE DEFAULT CURRENT_DATE
);
CREATE INDEX IF NOT EXISTS in2_dic_topicrank_dic_type ON in2_dic_topicrank (dic_type);
