/*
 * Keeps an in-memory Lucene index in which each document holds one or more canonicalized keys in
 * field "K" and stored, unindexed value strings in field "V". Calls must run in the order
 * lockForIndex, then add, then unlockForIndex. The first opens a writer, the last commits the
 * documents and opens the searcher that every search uses. searchExact and searchPrefix return
 * null until unlockForIndex has succeeded. Keys pass through canonicalKey both when added and when
 * queried, so a query matches only keys normalized with the same attributes.
 */
package com.syrovia.in2.dicsearcher.index;

import java.io.IOException;
import java.util.ArrayList;
import java.util.TreeSet;

import org.apache.lucene.analysis.WhitespaceAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.FieldSelector;
import org.apache.lucene.document.FieldSelectorResult;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.PrefixQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.RAMDirectory;

public class IndexFTR extends IndexBase {

    /**
     * Document로 부터 등록된 필드만 로드하고 나머지 필드내용은 Skip한다.
     *
     */
    public class OnlyfdLoad implements FieldSelector {
        private static final long serialVersionUID = 8287868744100485999L;
        private final TreeSet<String> SearchableField = new TreeSet<String>();
        public void add( String fld ){ SearchableField.add(fld); }
        /**
         * Only names registered through add get LOAD, so document fetches read the "V" values and
         * skip the "K" terms.
         */
        public FieldSelectorResult accept( String fieldName ) {
            if ( this.SearchableField.contains(fieldName) ) {
                return FieldSelectorResult.LOAD;
            } else {
                return FieldSelectorResult.NO_LOAD;
            }
        }
    }

    private Directory m_ramDir = null;
    private IndexWriter m_writer = null;
    /**
     * Starts empty and gets "V" in unlockForIndex; the TreeSet ignores the repeat on later
     * unlocks.
     */
    private final OnlyfdLoad fieldSelect = new OnlyfdLoad();
    private IndexSearcher m_searcher = null;

    private final String FIELD_KEY = "K";
    private final String FIELD_VALUE= "V";


    public IndexFTR(){
        m_indexType = IndexType.INVERTED ;
    }
    @Override
    public boolean lockForIndex(){
        // An open writer is reused, so calling this twice does not restart the index.
        if (m_writer != null) {
            return true;
        }

        try {
            if (m_ramDir == null) {
                m_ramDir = new RAMDirectory();
            }

            // Passing true as the create flag makes every new writer discard what the directory
            // held, so a second lock and unlock cycle replaces the earlier entries. If this
            // throws, m_writer stays null, the method still returns true, and later add calls
            // return false.
            m_writer = new IndexWriter(m_ramDir,new WhitespaceAnalyzer(), true, IndexWriter.MaxFieldLength.UNLIMITED);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    public boolean unlockForIndex()
    {
        if ( m_writer == null ) {
            return false;
        }

        try {
            m_writer.optimize();
            m_writer.close();

            // The searcher is opened after close so it sees the committed documents. It keeps that
            // view until the next unlockForIndex replaces it.
            m_searcher = new IndexSearcher(m_ramDir);

            fieldSelect.add(FIELD_VALUE);
        } catch ( IOException ioe ) { }

        // Clearing the writer makes add refuse entries until lockForIndex is called again.
        m_writer = null;

        return true;
    }

    @Override
    public boolean add( String key, Object value )
    {
        if ( m_writer == null ) {
            return false;
        }
        Document doc = new Document(); // 도큐먼트 생성

        // WhitespaceAnalyzer splits the canonical key on whitespace, so "new york" is indexed as
        // the terms "new" and "york" unless ignore-space removed the blank.
        Field fld = new Field(FIELD_KEY, canonicalKey(key), Field.Store.YES, Field.Index.ANALYZED_NO_NORMS);
        doc.add(fld);

        // value must be a String[]; each element becomes one "V" field, and search returns them in
        // this order.
        String[] s = (String[])value;
        for (int idx=0; idx<s.length; idx++) {
            doc.add(new Field(FIELD_VALUE, s[idx], Field.Store.YES, Field.Index.NO));
        }

        try {
            m_writer.addDocument(doc);
        } catch ( IOException ioe ) {
            ioe.printStackTrace();

        }

        return true;
    }

    @Override
    public boolean add( String[] keys, Object value )
    {
        if ( m_writer == null ) {
            return false;
        }
        Document doc = new Document(); // 도큐먼트 생성

        for ( int inx = 0; inx < keys.length; inx++ ) {
            // Empty keys are skipped, but the document is still added with its values even if no
            // key is left.
            if ( keys[inx].length() > 0 ) {
                Field fld = new Field(FIELD_KEY, canonicalKey(keys[inx]), Field.Store.YES, Field.Index.ANALYZED_NO_NORMS);
                doc.add(fld);
            }
        }

        String[] s = (String[])value;
        for (int idx=0; idx<s.length; idx++) {
            doc.add(new Field(FIELD_VALUE, s[idx], Field.Store.YES, Field.Index.NO));
        }

        try {
            m_writer.addDocument(doc);
        } catch ( IOException ioe ) {
            ioe.printStackTrace();
        }

        return true;
    }

    // 색인 도큐먼트 삭제
    @Override
    public synchronized boolean remove( String key )
    {
        if ( m_ramDir == null ) {
            return false;
        }
        //도큐먼트삭제
        try {
            // The deletion goes through a separate reader and is committed when it closes. The
            // current m_searcher keeps showing the deleted documents until unlockForIndex opens a
            // new one.
            IndexReader reader = IndexReader.open(m_ramDir);
            Term term = new Term(FIELD_KEY, canonicalKey(key));
            reader.deleteDocuments(term);
            reader.close();
        } catch ( IOException ioe ) { }

        return true;
    }

    // search 결과의 Document 찾아내기
    private ArrayList search(Query query)
    {
        ArrayList resList = new ArrayList();
        try {
            // At most 1000 hits are read; any further matches are dropped.
            TopDocs hits = m_searcher.search(query, 1000);
            ScoreDoc[] docs = hits.scoreDocs;

            //결과 받아오기
            for (int i = 0; i < docs.length; i++) {
                Document doc = m_searcher.doc(docs[i].doc, fieldSelect);
                // Each result entry is the String[] of "V" values of one document.
                resList.add(doc.getValues(FIELD_VALUE));
            }

            return resList;

        } catch ( IOException ioe ) { }

        return resList;
    }


    // 문자열검색
    @Override
    public ArrayList searchExact( String key )
    {
        // A null return means nothing has been published yet; a published index with no match
        // gives an empty list.
        if ( m_searcher == null ) {
            return null;
        }
        Term t = new Term(FIELD_KEY, canonicalKey(key));

        return search(new TermQuery(t));
    }

    // 접두 문자열가진 문서 검색
    @Override
    public ArrayList searchPrefix( String key )
    {
        if ( m_searcher == null ) {
            return null;
        }

        Term t = new Term(FIELD_KEY, canonicalKey(key));

        // PrefixQuery matches every key term that starts with the canonical key. With KEY_REVERSE
        // set, "apple" is stored as "elppa", and the query "ple" becomes "elp", so this finds
        // suffix matches.
        return search(new PrefixQuery(t));
    }
}
