/*
 * Stores canonicalized keys and their values in a Trie, giving the same add, remove and search
 * contract as the Lucene-based index. lockForIndex must run first to create the trie; until then
 * add and remove return false and searches return null. The trie takes its ignore-case setting
 * when it is created, so key attributes should be set before that call.
 */
package com.syrovia.in2.dicsearcher.index;

import com.syrovia.in2.dicsearcher.util.Trie;

import java.util.ArrayList;
import java.util.Iterator;

public class IndexTrie extends IndexBase {

    private Trie m_trie = null;

    public IndexTrie(){
        m_indexType = IndexType.TRIE ;
    }
    @Override
    public boolean lockForIndex(){

        if( m_trie == null ){
            m_trie = new Trie( super.bIsIgnoreCase() );
        }
        return true;
    }

    @Override
    public boolean unlockForIndex(){
        return true;
    }

    @Override
    public boolean add( String key, Object value ){

        if( m_trie == null ){
            return false;
        }

        // False is returned only when Trie.add yields null.
        if( m_trie.add( super.canonicalKey(key), value ) == null )
        {
            return false;
        }
        return true;
    }

    @Override
    public boolean add( String[] keys, Object value ){

        if( m_trie == null ){
            return false;
        }

        // Every non-empty key gets the same value; each add result is ignored, so this returns
        // true even if some adds fail.
        for( int inx=0; inx < keys.length; inx++ ){
            if(keys[inx].length() > 0 ){
                m_trie.add( super.canonicalKey(keys[inx]) , value );
            }
        }

        return true;

    }

    @Override
    public boolean remove( String key ){

        if( m_trie == null ){
            return false;
        }

        return m_trie.remove( super.canonicalKey(key) );
    }

    @Override
    public ArrayList searchExact( String key ){

        if( m_trie == null ){
            return null;
        }

        Object o = m_trie.get(super.canonicalKey(key));
        if( o == null){
            // A missing key gives null, not an empty list; a hit gives a one-element list.
            return null;
        }

        ArrayList recList = new ArrayList();
        recList.add(o);

        return recList;
    }

    @Override
    public ArrayList searchPrefix( String key ){

        if( m_trie == null){
            return null;
        }

        Iterator iter = m_trie.getPrefixedBy(super.canonicalKey(key));

        if( iter == null ){
            return null;
        }

        ArrayList resList = new ArrayList();
        while (iter.hasNext()){
            resList.add( iter.next());
        }

        return resList;
    }


    public Trie getTrie(){
        return m_trie ;
    }
}
