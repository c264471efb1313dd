package gg.op.video.model.manager;

import android.content.Context;

import b.a.a.a.k.m;
import b.a.a.a.y;

import com.facebook.Session;

import gg.op.video.Config;
import gg.op.video.model.HttpResponseProcessor;
import gg.op.video.model.Member;
import gg.op.video.model.SimpleHttpClient;
import gg.op.video.model.interfaces.OnTaskCompleted;
import gg.op.video.model.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MemberManager {

	private final static String TAG = LogUtils.makeLogTag(MemberManager.class);

	public static void _saveMemberSession(Member member) {
		ConfigManager.setIsLoggedIn(true);
		ConfigManager.setNickname(member.getNickname());
		ConfigManager.setSummonerName(member.getSummonerName());
		ConfigManager.setTierIcon(member.getTierIcon());
		ConfigManager.setSessionId(member.getSessionId());
	}

	/**
	 * 세션 삭제 및 초기화
	 */
	public static void clearMemberSession(Context context) {
		ConfigManager.setIsLoggedIn(false);
		ConfigManager.setLoginType(null); //모든 로그인 정보 삭제
		
		Session session = Session.getActiveSession();
		if (session != null) {
			if (!session.isClosed()) {
				session.closeAndClearTokenInformation();
			}
		} else {
			session = new Session(context);
			Session.setActiveSession(session);
		}
		session.closeAndClearTokenInformation();
	}

	/**
	 * 로그인
	 * @param identifier 로그인 아이디
	 * @param password 로그인 비밀번호
	 * @param responseProcessor 이벤트 콜백
	 */
	public static void login(String identifier, String password, HttpResponseProcessor responseProcessor) {
		List<y> postParam = new ArrayList<y>();
		postParam.add(new m("identifier", identifier));
		postParam.add(new m("password", password));

		login(postParam, responseProcessor);
	}

	/**
	 * 로그인 서버에 입력받은 값들을 검증한다.
	 * @param postParam 서버에 전송할 파라미터 목록
	 * @param responseProcessor 이벤트 콜백
	 */
	private static void login(List<y> postParam, HttpResponseProcessor responseProcessor) {
		postParam.add(new m("pushId", ConfigManager.getPushToken()));
		postParam.add(new m("isOn", ConfigManager.isPushNotificationEnabled() + ""));

		SimpleHttpClient client = new SimpleHttpClient(Config.URL_LOGIN, responseProcessor);
		client.post(postParam);
	}

	/**
	 * 페이스북 회원 정보를 이용하여 로그인 한다.
	 * @param socialUserId 페이스북 회원 고유번호
	 * @param accessToken 페이스북 회원 엑세스 토큰
	 * @param responseProcessor 이벤트 콜백
	 */
	public static void loginWithFacebook(String socialUserId, String accessToken, HttpResponseProcessor responseProcessor) {
		List<y> postParam = new ArrayList<y>();
		postParam.add(new m("type", "facebook"));
		postParam.add(new m("appId", socialUserId));
		postParam.add(new m("accessToken", accessToken));

		login(postParam, responseProcessor);
	}

	/**
	 * 서버에 저장되어있는 세션 정보를 이용하여 로그인한다.
	 * @param sessionId 회원 세션 고유번호
	 * @param responseProcessor 이벤트 콜백
	 */
	public static void loginWithSession(String sessionId, HttpResponseProcessor responseProcessor) {
		List<y> postParam = new ArrayList<y>();
		postParam.add(new m("type", "session"));
		postParam.add(new m("sessionId", sessionId));

		login(postParam, responseProcessor);
	}

	/**
	 * 로그아웃
	 * @param responseProcessor 이벤트 콜백
	 */
	public static void logout(HttpResponseProcessor responseProcessor) {
		List<y> postParam = new ArrayList<y>();
		postParam.add(new m("sessionId", ConfigManager.getSessionId()));

		SimpleHttpClient client = new SimpleHttpClient(Config.URL_LOGOUT, responseProcessor);
		client.post(postParam);
	}
	
	private static boolean processBooleanResult(JSONObject result) {
		try {
			if (result.has("success") && 0 < result.getInt("success")) {
				return true;
			}
		} catch (Exception e) {
			// Do nothing.
		}
		return false;
	}

	public static Member processLoginResult(JSONObject result) {
		Member member = new Member();
		try {
			boolean isVerified = result.getBoolean("isVerified");

			member.setVerified(isVerified);
			if (isVerified) {
				JSONObject account = result.getJSONObject("account");
				
				member.setNickname(account.getString("name"));
				member.setNotificationCount(account.getInt("notificationCount"));
				
				JSONObject session = result.getJSONObject("session");
				member.setSessionId(session.getString("id"));

				if (result.has("summonerName")) {
					member.setSummonerName(result.getString("summonerName"));
                }
				
				if (result.has("tierIcon")) {
					member.setTierIcon(result.getString("tierIcon"));
				}
				
			}
			
			member.setActive(true);
			
		} catch (Exception e) {
			// Do nothing.
		}
		return member;
	}
	
	public static boolean processRegisterResult(JSONObject result) {
		return processBooleanResult(result);
	}

	public static boolean processSendFindPasswordEmailResult(JSONObject result) {
		return processBooleanResult(result);
	}

	/**
	 * 서버에 별명을 변경 요청한다.
	 * @param nickname 변경할 별명
	 * @param responseProcessor 이벤트 콜백
	 */
	public static void requestChangeNickname(String nickname, HttpResponseProcessor responseProcessor) {
		List<y> postParam = new ArrayList<y>();
		postParam.add(new m("name", nickname));

		SimpleHttpClient client = new SimpleHttpClient(Config.URL_CHANGE_NICKNAME, responseProcessor);
		client.post(postParam);
	}
	
	/**
	 * 푸쉬 알림의 업로드 여부를 요청한다.
	 * @param isOn 푸쉬 알림 설정 여부
	 * @param responseProcessor 이벤트 콜백
	 */
	public static void requestPushToggle(boolean isOn, HttpResponseProcessor responseProcessor) {
		List<y> postParam = new ArrayList<y>();
		postParam.add(new m("pushId", ConfigManager.getPushToken()));
		postParam.add(new m("isOn", isOn + ""));

		SimpleHttpClient client = new SimpleHttpClient(Config.URL_PUSH_TOGGLE, responseProcessor);
		client.post(postParam);
	}
	
	/**
	 * 회원 가입
	 * @param email 이메일
	 * @param password 입력 비밀번호
	 * @param nickname 별명
	 * @param responseProcessor 이벤트 콜백
	 */
	public static void requestRegister(String email, String password, String nickname, HttpResponseProcessor responseProcessor) {
		List<y> postParam = new ArrayList<y>();
		postParam.add(new m("email", email));
		postParam.add(new m("password", password));
		postParam.add(new m("name", nickname));

		SimpleHttpClient client = new SimpleHttpClient(Config.URL_REGISTER, responseProcessor);
		client.post(postParam);
	}
	
	public static void saveMemberSession(Member member) {
		ConfigManager.setLoginType("session");
		_saveMemberSession(member);
	}

	
	/**
	 * 비밀번호 찾기 메일을 요청한다.
	 * @param identifier 로그인 아이디(email)
	 * @param responseProcessor 이벤트 콜백
	 */
	public static void sendFindPasswordEmail(String identifier, HttpResponseProcessor responseProcessor) {
		List<y> postParam = new ArrayList<y>();
		postParam.add(new m("email", identifier));

		SimpleHttpClient client = new SimpleHttpClient(Config.URL_FIND_PASSWORD, responseProcessor);
		client.post(postParam);
	}
	
	/**
	 * 서버측에 계정정보로 메일 인증을 요청한다.
	 * @param identifier 로그인 아이디	
	 * @param password 로그인 비밀번호
	 * @param responseProcessor 이벤트 콜백
	 */
	public static void sendVerifyEmail(String identifier, String password, HttpResponseProcessor responseProcessor) {
		List<y> postParam = new ArrayList<y>();
		postParam.add(new m("identifier", identifier));
		postParam.add(new m("password", password));

		sendVerifyEmail(postParam, responseProcessor);
	}

	/**
	 * 메일 인증을 요청한다.
	 * @param postParam 서버에 전송할 파라미터 목록
	 */
	private static void sendVerifyEmail(List<y> postParam, HttpResponseProcessor responseProcessor) {
		SimpleHttpClient client = new SimpleHttpClient(Config.URL_AUTH_EMAIL, responseProcessor);
		client.post(postParam);
    }

	/**
	 * 페이스북 회원 정보를 이용하여 메일 인증을 요청한다.
	 * @param socialUserId 페이스북 회원 고유번호
	 * @param accessToken 페이스북 회원 엑세스 토큰
	 * @param responseProcessor 이벤트 콜백
	 */
	public static void sendVerifyEmailWithFacebook(String socialUserId, String accessToken, HttpResponseProcessor responseProcessor) {
		List<y> postParam = new ArrayList<y>();
		postParam.add(new m("type", "facebook"));
		postParam.add(new m("appId", socialUserId));
		postParam.add(new m("accessToken", accessToken));

		sendVerifyEmail(postParam, responseProcessor);
	}
    
	/**
	 * 푸쉬 알림을 서버와 동기화한다.
	 */
	public static void syncPushNotificationStatus() {
		String pushToken = ConfigManager.getPushToken();
		if (pushToken != null) {
			boolean isOn = ConfigManager.isPushNotificationEnabled();
            requestPushToggle(isOn, new HttpResponseProcessor(new OnTaskCompleted() {
                @Override
                public void onTaskCompleted(JSONObject response) {
                    // Do nothing.
                }
            }));
        }
	}
}
