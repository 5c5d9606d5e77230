/*
 * Collects PaceInfo points in order and derives from them an average pace and the fastest and
 * slowest stages. addPaceInfo must be called first, because getSlowPace and getFastPace read the
 * list without a null check. Each result is computed on first call and cached. The lookups also
 * write PaceType codes into the shared PaceInfo objects, so the order of calls affects which
 * points get marked.
 */
package com.cyraren.training.info;

import com.library.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class PaceSheetInfo {
    private static final String TAG = "PaceSheetInfo";
    List<PaceInfo> list ;
    PaceInfo fastPace;
    PaceInfo slowPace;
    /**
     * Averages pace over all points but the last and needs at least two. Paces 300, 320, 100 give
     * (300+320)/2 = 310. The cache is not cleared by later adds, and a computed 0 is recomputed on
     * each call.
     */
    public long getAveragePace() {
        if(0 == averagePace && null != list && list.size() > 1){
            int size = list.size();
            long sum = 0;
            for(int i = 0 ; i < size ;i++){
                if(i != size - 1){
                    sum = sum + list.get(i).getPace();
                }
            }
            averagePace = sum / (size -1);
        }
        return averagePace;
    }

    long averagePace;
    int maxX;

    /**
     * A lone first candidate already marked Fast is skipped. After that, a strictly larger
     * stageTime takes over, so ties keep the earlier point. The previous holder is reset to Normal
     * unless it is Fast. Because && binds tighter than ||, the last point counts only with the
     * distance rule.
     */
    public PaceInfo getSlowPace() {
        if(null == slowPace){
            int size = list.size();
            for(int i = 0 ; i < size ;i++){
                PaceInfo paceInfo =  list.get(i);
                LogUtil.e(TAG, "distance : " + paceInfo.getDistance());
                if(i != size - 1 || paceInfo.getDistance() % 1000 == 0 && paceInfo.getDistance() > 900){
                    if(null == slowPace){
                        if(PaceInfo.PaceType.Fast != paceInfo.getType()){
                            slowPace = paceInfo;
                            slowPace.setType(PaceInfo.PaceType.Slow);
                        }
                    }else{
                        if(paceInfo.getStageTime() > slowPace.getStageTime()){
                            if(PaceInfo.PaceType.Fast != slowPace.getType()){
                                slowPace.setType(PaceInfo.PaceType.Normal);
                            }
                            slowPace = paceInfo;
                            slowPace.setType(PaceInfo.PaceType.Slow);
                        }
                    }
                }
            }
        }

        return slowPace;
    }

    /**
     * Mirror of getSlowPace: a strictly smaller stageTime takes over. Points already marked Slow
     * are not picked as the first candidate, and a replaced holder that is Slow keeps that mark.
     */
    public PaceInfo getFastPace() {
        if(null == fastPace){
            int size = list.size();
            for(int i = 0 ; i < size ;i++){
                PaceInfo paceInfo =  list.get(i);
                if(i != size - 1 || paceInfo.getDistance() % 1000 == 0 && paceInfo.getDistance() > 900){
                    if(null == fastPace){
                        if(PaceInfo.PaceType.Slow != paceInfo.getType()){
                            fastPace = paceInfo;
                            fastPace.setType(PaceInfo.PaceType.Fast);
                        }
                    }else{
                        if(paceInfo.getStageTime() < fastPace.getStageTime()){
                            if(PaceInfo.PaceType.Slow != fastPace.getType()){
                                fastPace.setType(PaceInfo.PaceType.Normal);
                            }
                            fastPace = paceInfo;
                            fastPace.setType(PaceInfo.PaceType.Fast);
                        }
                    }
                }
            }
        }

        return fastPace;
    }

    public int getMaxX() {
        return maxX;
    }

    public void setMaxX(int maxX) {
        this.maxX = maxX;
    }

    public static final int MinGap = 200;
    public List<PaceInfo> getList() {
        return list;
    }

    /**
     * Sets addValue to this pace minus the previous point's pace. 300 followed by 320 gives 20, so
     * a slower point gets a positive value. The first point keeps its addValue unchanged.
     */
    public void addPaceInfo(PaceInfo paceInfo){
        if(null == list){
            list = new ArrayList<PaceInfo>();
        }
        int index = list.size();
        if(index > 0){
            long deltaTime = paceInfo.getPace() - list.get(index - 1).getPace();
            paceInfo.setAddValue(deltaTime);
        }
        list.add(paceInfo);
    }
}
