/*
 * Finds dictionary terms in a text and records each one as a link carrying its offset in the whole
 * text. getTagString splits the text into lines; load cuts each trimmed line into typed nodes, and
 * analyze calls process until that node queue is empty. process grows a window of nodes from the
 * front of the queue, asks the dictionary for entries beginning with the window's text, and calls
 * detect to find an exact entry, add a Link and report where the match ended. The queue, the link
 * list and the line offset are shared fields, so init must run before call or getTagString, and
 * links build up over all lines.
 */
package com.syrovia.in2.dicsearcher.handler;

import com.syrovia.in2.dicsearcher.data.ILink;
import com.syrovia.in2.dicsearcher.data.Link;
import com.syrovia.in2.dicsearcher.data.SmartLinkerDataNode;
import com.syrovia.in2.dicsearcher.data.SmartLinkerResult;
import com.syrovia.in2.dicsearcher.dic.Dictionary;
import com.syrovia.in2.dicsearcher.util.LogUtil;

import java.util.Vector;
import java.util.concurrent.Callable;

/**
 * 스마트 링킹 하는 클래스이다.
 *
 */
public class SmartLinker implements Callable<Vector<ILink>> {
	/**
	 * Offset in the whole text of the current line's first non-blank character while that line is
	 * analysed; it is added to node starts to give link positions.
	 */
	private int tlength = 0;
	private Dictionary dic = null;
	private String[] resultFields = null;
	/**
	 * Token queue for the line being analysed; process removes matched or discarded nodes from its
	 * front.
	 */
	private Vector<SmartLinkerDataNode> nodes = null;
	private Vector<ILink> links = null;
	/**
	 * Set only when the text is null or empty, and stays null when a non-empty text simply matches
	 * nothing.
	 */
	private String errMessage = null;
	private String queryString = null;

	public SmartLinker() {
	}

	/**
	 * Resets state without a text, for calling getTagString(text) directly; call on such an
	 * instance would see a null text unless an earlier init set one.
	 */
	public void init(Dictionary dict, String[] resultFields) {
		nodes = new Vector<SmartLinkerDataNode>();
		links = new Vector<ILink>();
		dic = dict;
		this.resultFields = resultFields;
		tlength = 0;
	}

	public void init(Dictionary dict, String[] resultFields, String queryString) {
		nodes = new Vector<SmartLinkerDataNode>();
		links = new Vector<ILink>();
		dic = dict;
		this.resultFields = resultFields;
		tlength = 0;
		this.queryString = queryString;
	}

	/**
	 * Returns the link list, which is empty rather than null when nothing matched.
	 */
	@Override
	public Vector<ILink> call() throws Exception {
		getTagString(this.queryString);
		return links;
	}

	public boolean getTagString(String queryString) {
		if(queryString != null && queryString.length() > 0) {
			// Each line is tokenised and linked on its own. tlength is the offset of the current
			// line in the whole text; for "ab\ncd" the second line starts at 3. Node starts count
			// from the trimmed line, so tlength also covers the leading blanks while it is analysed.
			String[] lines = queryString.split("\n");
			for(String line : lines) {
				LogUtil.log(LogUtil.DEBUG, line);
				LogUtil.log(LogUtil.DEBUG, "--------------------------------------------------\n");
				tlength += line.indexOf(line.trim());
				load(line.trim());
				analyze();
				// For the line "  ab" (length 4, two leading blanks), tlength grows by 2 before
				// analysis and by 5 - 2 = 3 after, 5 in all, which is where the next line starts.
				// A blank line adds its length plus one and yields no nodes.
				tlength += (line.length()+1) - line.indexOf(line.trim()); // "+1"는 \n길이를 추가하는 것
			}
		} else if(queryString==null) {
			errMessage="Received query string is null.";
		} else if(queryString.length()==0) {
			errMessage="Received query string length is 0.";
		}
		if(links==null || links.isEmpty()) {
			return false;
		} else {
			return true;
		}
	}

	public Vector<ILink> getLinks() {
		return this.links;
	}
	
	public String getErrorMessage() {
		return this.errMessage;
	}

	/**
	 * 넘겨받은 쿼리 문자열을 기본적으로 분류해준다.
	 *
	 * @param str
	 */
	private void load(String str) {
		// A run of letters becomes one LETTER node starting at its first character, and each other
		// character becomes its own node, with a full-width space stored as a plain one. For "ab,c
		// d" this gives LETTER ab at 0, SYMBOL , at 2, LETTER c at 3, SPACE at 4 and LETTER d at
		// 5.
		if(str != null && str.length() > 0) {
			StringBuffer buffer = new StringBuffer();
			char compareChar;
			SmartLinkerDataNode node;
			int index = 0;
			for(index=0; index < str.length(); index++) {
				compareChar = str.charAt(index);
				if(isLetter(compareChar)) {
					buffer.append(compareChar);
				} else {	// NOT(isLetter(compareChar))
					if((compareChar==' '||compareChar=='\n'||compareChar=='　') && buffer.length() > 0) {
						node = new SmartLinkerDataNode(SmartLinkerDataNode.LETTER, (index-buffer.length()), buffer.toString());
						nodes.add(node);
						buffer.delete(0, buffer.length());
						if(compareChar==' '||compareChar=='　') {
							compareChar = ' '; // 全角スペースは半角に変えて保管する
							node = new SmartLinkerDataNode(SmartLinkerDataNode.SPACE, index, compareChar+"");
							nodes.add(node);
						} else if(compareChar=='\n') {
							node = new SmartLinkerDataNode(SmartLinkerDataNode.NEWLINE, index, compareChar+"");
							nodes.add(node);
						}
					} else {
						if(buffer.length() > 0) {
							node = new SmartLinkerDataNode(SmartLinkerDataNode.LETTER, (index-buffer.length()), buffer.toString());
							nodes.add(node);
							buffer.delete(0, buffer.length());
						}

						if(compareChar==' '||compareChar=='　') {
							compareChar = ' '; // 全角スペースは半角に変えて保管する
							node = new SmartLinkerDataNode(SmartLinkerDataNode.SPACE, index, compareChar+"");
							nodes.add(node);
						} else if(compareChar=='\n') {
							node = new SmartLinkerDataNode(SmartLinkerDataNode.NEWLINE, index, compareChar+"");
							nodes.add(node);
						} else {
							node = new SmartLinkerDataNode(SmartLinkerDataNode.SYMBOL, index, compareChar+"");
							nodes.add(node);
						}
					}
				}
			}
			// Flushes a letter run that reaches the end of the line; index is then str.length(),
			// so the start is still the run's first character.
			if(buffer.length() > 0) {
				node = new SmartLinkerDataNode(SmartLinkerDataNode.LETTER, (index-buffer.length()), buffer.toString());
				nodes.add(node);
				buffer.delete(0, buffer.length());
			}
		}
	}

	/**
	 * SmartLinkerDataNode로 쪼개진 스트링 값들을 부서지지 않게 해서 사전 값에서 검색을 한다.
	 * 검색된 결과 값의 스트링과 설정 해놓은 스트링 값과 비교한다.
	 *
	 */
	private void analyze() {
		// position is the offset inside the first queued node where matching resumes; it is
		// nonzero only after a match ended part way through that node.
		int position = 0;
		while(!nodes.isEmpty()) {
			position = process(position);
		}
	}

	/**
	 * 조사가 있는지 유무를 검색하는 부분이다. '은','는','이', '가'만 검색한다.
	 *
	 * @param text
	 * @param index
	 * @return
	 */
	private boolean isJosa(String text, int index) {
		String cstr = text.trim();
		// Only a window that is exactly one of those syllables and is followed by a SPACE or
		// NEWLINE node counts; the same syllable before a symbol or at the line's end is searched
		// like any other text.
		if(cstr.length() == 1 && nodes.size() > index+1) {
			SmartLinkerDataNode node = nodes.get(index+1);
			if(node != null) {
				int type = node.getType();
				if((type == SmartLinkerDataNode.NEWLINE || type == SmartLinkerDataNode.SPACE) &&
				   (cstr.equals("은") || cstr.equals("는") || cstr.equals("이") || cstr.equals("가"))) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * 노드를 이어 붙인 텍스트로 사전을 검색하고 링크를 찾는 부분이다.
	 *
	 * @param position
	 * @return
	 */
	private int process(int position) {
		String text = "";
		SmartLinkerResult result = null;
		Vector<SmartLinkerDataNode> slide = new Vector<SmartLinkerDataNode>();

		int remove = 0;
		int tposition = position;
		SmartLinkerDataNode node;
		// The first node counts only from position on, and later SPACE and NEWLINE nodes join the
		// window but add no characters to the search text.
		for(int index=0; index < nodes.size(); index++) {
			node = nodes.get(index);

			try {
				// start data
				if(slide.isEmpty() && node.getString().length()>position) {
					text += node.getString().substring(position);
					
				// end data
				} else if(slide.isEmpty() && node.getString().length()<tposition) {
					text += node.getString();
					tposition -= node.getString().length();
					
				} else {
					if(node.getType() != SmartLinkerDataNode.SPACE && node.getType() != SmartLinkerDataNode.NEWLINE) {
						text += node.getString();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			slide.add(node);
			// 빈 텍스트, '.' 하나, 조사는 검색하지 않고 슬라이드의 노드를 버린다.
			if(text == null || text.trim().length() <= 0 || text.trim().equals(".") || isJosa(text, index)) {
				text = "";
				for(int idx=slide.size()-1; idx > -1; idx--) {
					nodes.remove(idx);
				}

				return 0;
			}

			// A non-empty prefix result means some entry begins with the window text, so the loop
			// may add the next node and search again; an empty one means the window has passed
			// every entry.
			Vector<String[]> dresult = dic.searchPrefixForSmartLinker(text, resultFields);
			if(dresult != null && !dresult.isEmpty()) {
				// With one node left, or at the last node, nothing can extend the window, so an
				// exact match is tried now.
				if(dresult != null && (nodes.size() == 1 || index == nodes.size()-1)) {
					result = detect(slide, text, position);
					if(result != null) {
						// If the match ended inside its last node (position above 0), that node is
						// kept so its rest is searched next from the returned offset; otherwise
						// every node up to and including it is removed.
						if(result.getPosition() > 0) {
							remove = result.getIndex()-1;
						} else {
							remove = result.getIndex();
						}
						for(int idx=remove; idx > -1; idx--) {
							nodes.remove(idx);
						}

						return result.getPosition();

					} else {
						// With no exact match only the first node is dropped, and matching
						// restarts at offset 0 of the next node.
						nodes.remove(0);
						return 0;
					}
				} else if(dresult != null && index == nodes.size()-1) {
					boolean find = false;
					for(String[] strs : dresult) {
						if(strs != null && strs.length >= 2 && strs[1].length() < text.length()) {
							find = true;
							break;
						}
					}

					if(!find) {
						nodes.clear();
						return 0;
					}
				}
			} else {
				// The window still holds the node that broke the prefix match, so detect looks for
				// an exact entry covering it.
				result = detect(slide, text, position);
				if(result != null) {
					if(result.getPosition() > 0) {
						remove = result.getIndex()-1;
					} else {
						remove = result.getIndex();
					}
					for(int idx=remove; idx > -1; idx--) {
						nodes.remove(idx);
					}

					return result.getPosition();

				} else {
					nodes.remove(0);
					return 0;
				}
			}
		}

		return 0;
	}

	/**
	 * 사전을 검색해서 매핑조건을 확인하는 부분이다.
	 *
	 * @param text
	 * @param position
	 * @return
	 */
	private SmartLinkerResult detect(Vector<SmartLinkerDataNode> slide, String text, int position) {
		// Korean text is tried as its prefixes, longest first, keeping only entries whose index-1
		// field equals the prefix. The window's nodes are then walked, counting non-space
		// characters, until they cover the match. The result holds the last node's index and
		// either 0 or the offset in that node where the match ended.
		int length = 0;
		Vector<String[]> sresult = null;
		String subtext = "";
		SmartLinkerDataNode node;

		if(isKorean(text)) {
			for(int index=text.length(); index > 0; index--) {
				subtext = text.substring(0, index);
				sresult = dic.searchForSmartLinker(subtext, resultFields);
				if(sresult != null && !sresult.isEmpty()) {
					for(int i=0; i < sresult.size(); i++) {
						String[] resultStrs = sresult.get(i);
						if(resultStrs[1].equals(subtext)) {
							LogUtil.log(LogUtil.DEBUG, " > " + subtext + " | " + resultStrs[1]);
							length = 0;
							int idx = 0;
							int spacecount = 0;
							String fresult = "";
							int tpos1 = position; // corresponding node query string
							int tpos2 = position;
							for(idx = 0; idx < slide.size(); idx++) {
								node = slide.get(idx);

								if(length == 0 &&
								   (node.getType() == SmartLinkerDataNode.LETTER ||
								   node.getType() == SmartLinkerDataNode.SYMBOL)) {
									if(node.getLength() > tpos1) { // node gap value
										length += (node.getString().substring(position).length());
									} else {
										length += (node.getLength());
										tpos1 -= node.getLength();
									}
								} else {
									length += node.getLength();

									if(node.getType() == SmartLinkerDataNode.SPACE) {
										spacecount++;
									}
								}

								if(fresult.length() == 0 && node.getType() != SmartLinkerDataNode.SPACE && node.getType() != SmartLinkerDataNode.NEWLINE) {
									if(node.getLength() > tpos2) { // node gap value
										fresult += node.getString().substring(position);
									} else {
										fresult += node.getString();
										tpos2 -= node.getLength();
									}
								} else {
									fresult += node.getString();
								}

								if(length - spacecount == subtext.length()) {
									// A link is added only when the covered text, spaces included,
									// equals the entry's query string, so a match spanning a space
									// is consumed without a link.
									if(resultStrs[1].equals(fresult)) {
										Link link = new Link();
										// For example, a line offset of 10, a first node start of
										// 4 and a position of 2 give a start of 16.
										link.setStartPosition((tlength+slide.get(0).getStart())+position); //query start index
										link.setLength(fresult.length());	//query length
										link.setString(fresult);	//query string
										link.setLink(sresult.get(i)[0]);
										link.setQuery(sresult.get(i)[1]);
										links.add(link);
									}
									return new SmartLinkerResult(idx, 0);
								} else if(length - spacecount > subtext.length()) {
									int flength = subtext.length()+spacecount;
									fresult=fresult.substring(0, flength);
									
									if(resultStrs[1].equals(fresult)) {
										Link link = new Link();
										link.setStartPosition((tlength+slide.get(0).getStart())+position); //query start index
										link.setLength(fresult.length());	//query length
										link.setString(fresult);	//query string
										link.setLink(sresult.get(i)[0]);
										link.setQuery(sresult.get(i)[1]);
										links.add(link);
									}
									
									// pos is the offset just past the match inside this last node,
									// measured from the node's start.
									int pos = node.getLength() - (length - spacecount - subtext.length());
									return new SmartLinkerResult(idx, pos);
								}
							}
						}
					}
				}
			}

			return null;

		} else {
			// Non-Korean text is searched whole, and the first entry is used without comparing its
			// query string.
			sresult = dic.searchForSmartLinker(text, resultFields);
			if(sresult != null && !sresult.isEmpty()) {
				length = 0;
				int idx = 0;
				int spacecount = 0;
				String fresult = "";
				int tpos1 = position; 
				int tpos2 = position;
				for(idx = 0; idx < slide.size(); idx++) {
					node = slide.get(idx);
					if(length==0 &&
					   (node.getType() == SmartLinkerDataNode.LETTER ||
					   node.getType() == SmartLinkerDataNode.SYMBOL)) {
						if(node.getLength() > tpos1) { // node gap value
								length += (node.getString().substring(position).length());
						} else {
							length += (node.getLength());
							tpos1 -= node.getLength();
						}
					} else {
						length += node.getLength();
						if(node.getType() == SmartLinkerDataNode.SPACE) {
							spacecount++;
						}
					}
					
					if(fresult.length() == 0 && node.getType() != SmartLinkerDataNode.SPACE && node.getType() != SmartLinkerDataNode.NEWLINE) {
						if(node.getLength() > tpos2) { // node gap value
							fresult += node.getString().substring(position);
						} else {
							fresult += node.getString();
							tpos2 -= node.getLength();
						}
					} else {
						fresult += node.getString();
					}
					
					if(length - spacecount == text.length()) {
						Link link = new Link();
						link.setStartPosition((tlength+slide.get(0).getStart())+position); //query start index
						link.setLength(fresult.length());	//query length
						link.setString(fresult);	//query string
						link.setLink(sresult.get(0)[0]);
						link.setQuery(sresult.get(0)[1]);
						links.add(link);
						return new SmartLinkerResult(idx, 0);
					} else if(length - spacecount > text.length()) {
						int flength = text.length()+spacecount;
						fresult=fresult.substring(0, flength);
						Link link = new Link();
						link.setStartPosition((tlength+slide.get(0).getStart())+position); //query start index
						link.setLength(fresult.length());	//query length
						link.setString(fresult);	//query string
						link.setLink(sresult.get(0)[0]);
						link.setQuery(sresult.get(0)[1]);
						links.add(link);
						// Worked example: node "abcd" at index 0 with position 0 and a
						// two-character text counts 4 characters, 2 too many, so fresult becomes
						// "ab" and the returned offset is 4 - 2 = 2, where the next pass starts.
						return new SmartLinkerResult(idx, node.getLength() - (length - spacecount - text.length()));
					}
				}
			}

			return null;
		}
	}

	/**
	 * 넘어온 스트링에 한글이 들어 있는지 확인하는 부분이다.
	 *
	 * @param str
	 * @return
	 */
	private boolean isKorean(String str) {
		if(str != null && str.length() > 0) {
			char compareChar;
			for(int index=0; index < str.length(); index++) {
				compareChar = str.charAt(index);
				// U+AC00 to U+D7A3 is the Hangul syllables block; one such character is enough to
				// send the text down detect's prefix-by-prefix path.
				if(compareChar >= 0xAC00 && compareChar <= 0xD7A3) {
					return true;
				}
			}
			return false;

		} else {
			return false;
		}
	}

	/**
	 * 넘겨받은 char가 영문자, 숫자, 한글인지 확인하는 부분을 담당한다.
	 *
	 * @param ch
	 * @return
	 */
	private boolean isLetter(char ch) {
		// Only ASCII letters, digits and Hangul syllables form words; any other character,
		// including other scripts, becomes a single-character SYMBOL node.
		if(ch >= 'a' && ch <= 'z') {
			return true;
		} else if(ch >= 'A' && ch <= 'Z') {
			return true;
		} else if(ch >= '0' && ch <= '9') {
			return true;
		} else if(ch >= 0xAC00 && ch <= 0xD7A3) {
			return true;
		}

		return false;
	}
}
