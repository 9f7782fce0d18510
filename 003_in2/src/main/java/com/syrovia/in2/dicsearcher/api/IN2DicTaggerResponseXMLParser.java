/*
 * Turns a DicTagger response into parallel per-tag arrays: instance name, start offset, stop
 * offset, and one String array per field name collected inside FIELDS. A TAGS start resets all
 * state and reads its count attribute as an upper bound. Each TAG end advances the index that
 * later elements write to. The arrays grow on demand up to that bound, and the TAGS end trims
 * everything to the number of tags actually closed. IN2DicTagger copies the package-private fields
 * after parsing.
 */
package com.syrovia.in2.dicsearcher.api;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class IN2DicTaggerResponseXMLParser extends DefaultHandler {
  int                     m_tagCount = 0;
  String[]                m_instanceNames = null;
  int[]                   m_startOffset = null;
  int[]                   m_stopOffset = null;
  HashMap<String, String[]> m_fields = null;

  private int             m_tagIndex = 0;
  private boolean         m_bInFields = false;
  private String          m_tagValue = null;

  /**
   * Element 시작시 실행되는 method
   */
  public void startElement(String uri, String localName, String qName,
                           Attributes attributes) throws SAXException {
    // Resets the value at every element start so that characters collects only this element's
    // text.
    m_tagValue = "";
    if ("TAGS".equals(localName)) {
      String value = attributes.getValue("count");

      if (value != null) {
        // A missing count attribute keeps the previous m_tagCount, which is 0 on a fresh parser,
        // so every later ensureCapacity call throws.
        m_tagCount = Integer.parseInt(value);
      }
      if (m_tagCount < 0) {
        throw new SAXException("Invalid tag count: " + value);
      }

      m_tagIndex = 0;
      // The arrays start empty and grow lazily, so a large declared count does not allocate memory
      // up front.
      m_instanceNames = new String[0];
      m_startOffset = new int[0];
      m_stopOffset = new int[0];
      m_fields = new HashMap<String, String[]>();
    } else if ("FIELDS".equals(localName)) {
      m_bInFields = true;
    }
  }

  /**
   * Element 종료시 실행되는 method
   */
  public void endElement(String uri, String localName, String qName)
      throws SAXException {
    if ("TAG".equals(localName)) {
      m_tagIndex++;
    } else if ("TAGS".equals(localName)) {
      // Trims to the tags actually closed. For example, count="10" with 3 TAG elements gives
      // arrays of length 3 and an m_tagCount of 3.
      int count = Math.min(m_tagCount, m_tagIndex);
      resizeArrays(count);
      m_tagCount = count;
    } else if ("START_OFFSET".equals(localName)) {
      ensureCapacity();
      m_startOffset[m_tagIndex] = Integer.parseInt(m_tagValue);
    } else if ("STOP_OFFSET".equals(localName)) {
      ensureCapacity();
      m_stopOffset[m_tagIndex] = Integer.parseInt(m_tagValue);
    } else if ("INSTANCE".equals(localName)) {
      ensureCapacity();
      m_instanceNames[m_tagIndex] = m_tagValue;
    } else if ("FIELDS".equals(localName)) {
      m_bInFields = false;
    } else if (m_bInFields) {// field값 세팅
      ensureCapacity();
      String[] values = m_fields.get(localName);
      if (values == null) {
        // A field first seen at a later tag gets a new array of the current length, and earlier
        // tags hold null there. After that, resizeArrays keeps this array aligned with the others.
        values = new String[m_startOffset.length];
        m_fields.put(localName, values);
      }
      values[m_tagIndex] = m_tagValue;
    }
  }

  /**
   * Rejects an index at or past the declared count. If needed, it then grows all arrays to the
   * larger of index+1 and double the current length, capped at the count. With count 10: index 0
   * gives length 1, index 1 gives 2, index 2 gives 4, and index 8 at length 8 gives min(10, 16) =
   * 10. The long arithmetic keeps the doubling from overflowing int.
   */
  private void ensureCapacity() throws SAXException {
    if (m_tagIndex < 0 || m_tagIndex >= m_tagCount) {
      throw new SAXException("Tag index out of range: " + m_tagIndex);
    }
    if (m_tagIndex >= m_startOffset.length) {
      long doubled = (long) m_startOffset.length * 2;
      int newLength = (int) Math.min(m_tagCount, Math.max(m_tagIndex + 1L, doubled));
      resizeArrays(newLength);
    }
  }

  /**
   * Gives every array, each field array included, the same length so one index addresses all
   * values of a tag. copyOf pads with null or 0 when growing and truncates when shrinking.
   */
  private void resizeArrays(int newLength) {
    m_instanceNames = Arrays.copyOf(m_instanceNames, newLength);
    m_startOffset = Arrays.copyOf(m_startOffset, newLength);
    m_stopOffset = Arrays.copyOf(m_stopOffset, newLength);
    for (Map.Entry<String, String[]> entry : m_fields.entrySet()) {
      entry.setValue(Arrays.copyOf(entry.getValue(), newLength));
    }
  }

  /**
   * 요소의 문자열 값을 저장
   * 
   * @param ch
   * @param start
   * @param length
   * @throws SAXException
   */
  public void characters(char[] ch, int start, int length)
      throws SAXException {
    // Appends, as the parser may deliver one text in several chunks. Each element starts empty.
    m_tagValue += new String(ch, start, length);
  }

}
