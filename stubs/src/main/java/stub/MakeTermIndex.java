package stub;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.apache.lucene.analysis.WhitespaceAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.store.FSDirectory;

/**
 * 설치 도구 (원래 제품의 것이 아님): 색인 엔진이 만들었을 Lucene 색인을 대신 만든다.
 * 텍스트 파일(UTF-8)의 한 줄이 문서 하나이고, 공백으로 나눈 낱말이 필드의 용어가 된다.
 * 색인어 사전(IndexTermDictionaryLoader)이 이 색인의 용어를 읽는다.
 * 사용: java MakeTermIndex 텍스트파일 색인폴더 필드명 (색인폴더는 새로 만든다)
 */
public class MakeTermIndex {

	public static void main(String[] args) throws Exception {
		if (args.length != 3) {
			System.out.println("Uses:java MakeTermIndex TextFile IndexDir FieldName");
			return;
		}
		IndexWriter writer = new IndexWriter(FSDirectory.open(new File(args[1])), new WhitespaceAnalyzer(), true, IndexWriter.MaxFieldLength.UNLIMITED);
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(args[0]), "UTF-8"));
		String line;
		while ((line = in.readLine()) != null) {
			Document doc = new Document();
			doc.add(new Field(args[2], line, Field.Store.NO, Field.Index.ANALYZED));
			writer.addDocument(doc);
		}
		in.close();
		System.out.println(args[1] + ": " + writer.numDocs() + " documents");
		writer.close();
	}
}
