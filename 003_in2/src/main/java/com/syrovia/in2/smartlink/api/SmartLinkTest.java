/*
 * Runs a standalone demo that sends a fixed Korean news text to a smart-link analysis server at a
 * local address and prints the links it finds. One query is set up with two instances, the text
 * and the server, and then analyzeText is called. On success the result is read as groups: each
 * ISmartLink carries a size, a start position and its own list of ILink entries.
 */
package com.syrovia.in2.smartlink.api;

import com.syrovia.in2.dicsearcher.api.IN2SmartLinker;
import com.syrovia.in2.dicsearcher.data.ILink;
import com.syrovia.in2.dicsearcher.data.ISmartLink;

public class SmartLinkTest
{
	public static void main ( String[] args )
	{
		String	sText	= "삼성 MP3 \'계륵\' 전락하나\n\n내부사업팀 구조조정…\n\n철수설까지 솔솔\n\n삼성전자의 MP3플레이어 사업에 대한 고민이 깊어지고 있다.\n\n삼 성전자는 ‘옙’브랜드를 앞세워 MP3사업을 확장해왔으나 최근 갈길 잃은 모습을 보이고 있다. 텃밭인 국내시장에서도 애플에 밀리는 가운데 내부 사업팀도 구조조정됐다. 또 해외유통망 확보에 어려움을 겪는 등 해외에서도 별다른 돌파구를 찾지 못하고 있다. 시장에서는 철수설마저 흘러나오고 있다.\n\n25일 관련업계에 따르면 삼성전자는 얼마전 MP3사업팀을 축소시켰다. MP3플레이어 개발과 기획을 맡던 대부분 인력이 휴대전화 사업팀으로 흡수된 것으로 알려졌다. 이는 MP3플레이어 사업이 내부에서 처한 상황과 무관치 않다고 업계는 보고 있다. MP3플레이어 기능이 휴대전화에 통합되는 가운데, 이익률이 낮은 MP3사업에 대한 회의감이 짙어지고 있다는 것.\n\n삼성전자의 MP3플레이어 사업은 지난 2007년 글로벌 판매량 500만대를 기록, 정점을 찍었다. 국내에서도 터줏대감격인 레인콤의 ‘아이리버’를 밀어내며 공격적으로 세를 넓혔다.\n\n그 러나 이같은 기세는 작년부터 주춤해졌다. 국내에서도 지난해 4분기 이후 아이팟터치를 앞세운 애플의 공세에 밀리고 있는 것. 애플이 온오프라인에서 유통망을 확대하면서, 국내 매출액도 이미 애플이 추월하기 시작했다. 삼성의 평균판매단가(ASP)가 애플의 절반 수준에도 못 미치는 탓이 컸다.\n\n애플이 장악하고 있는 해외에서도 고전하기는 마찬가지. 삼성전자는 4~5%대 시장점유율에서 좀처럼 벗어나지 못하고 있다. 특히 최대시장인 북미에서 유통망 확보에 애를 먹고 있다. 지난해 북미 최대유통매장인 베스트바이에서 철수, 사면초가에 처한 것. 이에 지난해 글로벌을 겨냥했던 몇몇 제품은 판로가 확보 안돼, 출시를 아예 포기했다. 올해 신제품 출시주기도 길어질 것이라고 예상되고 있다.\n\n삼성전자의 MP3사업이 지지부진한 이유는 시장상황에 기민하게 대응치 못했기 때문. MP3가 휴대용 IT기기이란 것을 감안, 애플이 감성으로 승부를 건 반면, 삼성전자는 기능과 가격경쟁력으로만 접근했다는 지적이다. 1~2년전 시장을 확대하면서 지나치게 기능 경쟁만 몰두했다는 것. 또 애플은 평균판매단가가 170달러대로 고부가가치 제품을 앞세웠지만 삼성전자는 중저가제품으로 판매대수 늘리기만 급급했다. 애플 아이팟이 주도하던 액세서리 시장 등 뒤따라나온 트렌드도 전혀 따라잡지 못했다. 레인콤과 코원 등 국내 중소 브랜드에 비해 고객충성도 역시 떨어진다는 평이다.\n\n업계 관계자는 “MP3플레이어는 성장세가 연 1억대로 정체되긴 했지만, 문화아이콘의 이미지를 살릴 수 있고 브랜드파워를 창출할 수 있는 스타상품”이라며 “삼성전자는 뻔한 제품으로 시장에서 기회를 여러번 놓쳐 딜레마를 자초한 셈으로 방향성에 대해 고민해야될 시점”이라고 말했다.\n\n삼성전자에 대한 평가 지미카터";

		IN2SmartLinker	smartLinker				= new IN2SmartLinker();
			
		// Starts the query first, so the instances, text and server set below all belong to it.
		smartLinker.newQuery();
		smartLinker.addInstance( "AUTO_WORD", "LINK", "AUTO_WORD" );
		smartLinker.addInstance( "KOWIKI", "LINKField", "QUERYField" );
		smartLinker.setText( sText.toString() );
		// ip, port
		smartLinker.setServer( "127.0.0.1", 10400 );

		// A false return means the analysis failed, and the reason is read from
		// getLastErrorMessage.
		if( !smartLinker.analyzeText() )
		{
			System.err.println( "ERROR : " + smartLinker.getLastErrorMessage() );
		}
		else
		{
			System.out.println( "RESULT COUNT : " + smartLinker.getLinkCount() );
			// The link list may be null even after a successful analysis, so it is checked before
			// the loop.
			if( smartLinker.getLinks() != null )
			{
				for( int i = 0; i < smartLinker.getLinks().size(); i++ )
				{
					// The cast is needed because the returned list's elements are read as plain
					// objects.
					ISmartLink		iSmartLink	= ( ISmartLink ) smartLinker.getLinks().get( i );

					System.out.println ("SmartLink Size           : " + iSmartLink.size() );
					System.out.println ("SmartLink Start Position : " + iSmartLink.getStartPosition() );

					for( int j = 0; j < iSmartLink.getLinks().size(); j++ )
					{
						ILink		iLink			= ( ILink ) iSmartLink.getLinks().get( j );
						
						// Prints one tab-separated row per link: start position, length, matched
						// string, link and query string.
						System.out.println( iLink.getStartPosition() + "\t" +
															iLink.getLength() + "\t" +
															iLink.getString() + "\t" +
															iLink.getLink() + "\t" + 
															iLink.getQueryString() );
					}
					System.out.println( "---------------------------------------------------" );
				}
			}
			// An error message can still be set after a successful analysis, so it is printed
			// after the results.
			if( smartLinker.hasLastErrorMessage() )
			{
				System.err.println( "ERROR : " + smartLinker.getLastErrorMessage() );
			}
		}
	}
}
