/*
 * Defines int message codes, most chained from the constant before, so inserting or reordering a
 * line shifts every later value in that chain. Top-level codes all fall between 1 and 110, and
 * each nested group counts up from its own BASE_MSG at 1000, 2000, 2100, 2200 or 2400, so no two
 * constants here share a value. Fields of the nested interfaces are implicitly public, static and
 * final.
 */
package com.library.communication;

public class MessageConstant {
	/**
	 * 
	 * 系统Handler消息
	 *
	 */
	public static final int NetChange = 1;
	/**
	 * This chain runs from 1 up to LocationMessage at 27.
	 */
	public static final int MainChangeTab = NetChange + 1;
	public static final int SearchFinished = MainChangeTab + 1;
	public static final int ImageChanged = SearchFinished + 1;
	public static final int AdvReady = ImageChanged + 1;
	public static final int ClickUserHead = AdvReady + 1;
	public static final int PageChanged = ClickUserHead + 1;
	public static final int SHOW_DIALOG = PageChanged + 1;
	public static final int CLOSE_DIALOG = SHOW_DIALOG + 1;
	public static final int ACTIVITY_CLOSE = CLOSE_DIALOG + 1;
	public static final int TurnToForeground = ACTIVITY_CLOSE + 1;
	public static final int TurnToBackground = TurnToForeground + 1;
	public static final int CheckBackground = TurnToBackground + 1;
	public static final int WakeUp = CheckBackground + 1;
	public static final int SleepDown = WakeUp + 1;
	/**
	 * The +2 skips 16, so MsgFromThread is 17 and nothing here takes 16.
	 */
	public static final int MsgFromThread = SleepDown + 2;
	public static final int UploadFinished = MsgFromThread + 1;
	public static final int TimerCount = UploadFinished + 1;
	public static final int ListItemOperate = TimerCount + 1;
	public static final int UpdataUI = ListItemOperate + 1;
	public static final int NotifyDataChanged = UpdataUI + 1;
	public static final int APPLICATION_CLOSE = NotifyDataChanged + 1;
	public static final int OnKeyDown = APPLICATION_CLOSE + 1;
	public static final int HIDE_CONTROLER = OnKeyDown + 1;
	public static final int HIDE_VOICE = HIDE_CONTROLER + 1;
	public static final int LocationMessage = HIDE_VOICE + 1;
	/**
	 * Starts a second range at 81; IntentJobData below takes 82, which is why the version-update
	 * codes begin at 83 and run to 86.
	 */
	public static final int StartImageDownloadManager = 81;
	public static final int VersionUpdate_Develop = StartImageDownloadManager + 2;
	public static final int VersionUpdate_BugFix = VersionUpdate_Develop + 1;
	public static final int VersionUpdate_Manual = VersionUpdate_BugFix + 1;
	public static final int VersionUpdate_Force = VersionUpdate_Manual + 1;

	/**
	 * A separate chain from 50 up to ThreadDone at 57.
	 */
	public static final int DeleteTmpAudios = 50;
	public static final int DeleteTmpFiles = DeleteTmpAudios + 1;
	public static final int DeleteOldFiles = DeleteTmpFiles + 1;
	public static final int ClearCacheFinished = DeleteOldFiles + 1;

	public static final int RequireData = ClearCacheFinished + 1;
	public static final int RequireCancel = RequireData + 1;
	public static final int NetReady = RequireCancel + 1;

	public static final int ThreadDone = NetReady + 1;

	/**
	 * 104 and 105, followed by ChatLoginStatus at 106 and UpdateData at 107.
	 */
	public static final int RefreshBySelectedCity = 104;
	public static final int RefreshBySelectedTraining = RefreshBySelectedCity + 1;

	public static final int ChatLoginStatus = RefreshBySelectedTraining + 1;

	public static final int UpdateData = ChatLoginStatus + 1;

	/**
	 * Fixed values 102 and 101 fill the gap below 104; 103 is left unused.
	 */
	public static final int RedPointUpdate = 102;

	public static final int NetAvailable = 101;

	/**
	 * The +2 skips 108, giving ToLogin 109 and ClickHead 110.
	 */
	public static final int ToLogin = UpdateData + 2;
	
	public static final int ClickHead = ToLogin + 1;
	
	/**
	 * Defined from StartImageDownloadManager, so it equals 82 even though it appears last.
	 */
	public static final int IntentJobData = StartImageDownloadManager + 1;
	
	public interface MainMessage {
		public static final int BASE_MSG = 1000;
		public static final int FinishActivity = BASE_MSG + 1;
		public static final int DismissMbAlertDialog = FinishActivity + 1;
		public static final int CloseAccountActivity = DismissMbAlertDialog + 1;
		public static final int GlobalInit = CloseAccountActivity + 1;
		public static final int GotExtFunc = GlobalInit + 1;
		/**
		 * CheckNetwork skips to 1007, and SendReport fills the gap at 1006; StopDataService and
		 * DataServiceInitData follow at 1008 and 1009.
		 */
		public static final int CheckNetwork = GotExtFunc + 2;
		public static final int SendReport = GotExtFunc + 1;
		public static final int StopDataService = CheckNetwork + 1;
		public static final int DataServiceInitData = StopDataService + 1;
		/**
		 * The +2 skips 1010, so SendCrashLog is 1011.
		 */
		public static final int SendCrashLog = DataServiceInitData + 2;
	}

	public interface LocationMsg {
		/**
		 * Location results use 2001 and 2002.
		 */
		public static final int BASE_MSG = 2000;
		public static final int LocationSuccessed = BASE_MSG + 1;
		public static final int AddrParseSuccessed = LocationSuccessed + 1;
	}

	public static interface XiaomiPushMessage {
		/**
		 * Push binding and tag results take 2101 to 2104.
		 */
		public static final int BASE_MSG = 2100;
		public static final int BindSuccessed = BASE_MSG + 1;
		public static final int BindFailed = BindSuccessed + 1;
		public static final int getTagsFailed = BindFailed + 1;
		public static final int getTagsSuccessed = getTagsFailed + 1;
	}

	public static interface AudioMessage {
		/**
		 * Audio load and record results take 2201 and 2202.
		 */
		public static final int BASE_MSG = 2200;
		public static final int AudioLoadFinished = BASE_MSG + 1;
		public static final int AudioRecordFinished = AudioLoadFinished + 1;
	}

	public static interface DownloadMsg {
		/**
		 * Download and unzip progress codes run from 2401 up to DownLoadException at 2409.
		 */
		public static final int BASE_MSG = 2400;
		public static final int Finished = BASE_MSG + 1;
		public static final int Progressing = Finished + 1;
		public static final int Cancel = Progressing + 1;
		public static final int Failure = Cancel + 1;
		public static final int getSizeSuccessed = Failure + 1;
		public static final int Unzip = getSizeSuccessed + 1;
		public static final int Unziping = Unzip + 1;
		public static final int UnzipFinished = Unziping + 1;
		public static final int DownLoadException = UnzipFinished + 1;
	}
}
