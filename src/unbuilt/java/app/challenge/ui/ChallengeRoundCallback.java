/*
 * Callback run when a step-data response arrives. It hides the loading view and checks the current
 * step count against three round targets. A round whose target is matched exactly gets status 2.
 * Afterwards it submits the response's StepData through ChallengeHelper with a StepSubmitCallback.
 * A null response or null data leaves everything untouched.
 */
package app.challenge.ui;

import Iu4e28iL.lu4e28Li1LL.ILil.TorveRia_2;

import app.attendance.model.ChallengeRound;
import app.attendance.model.StepData;

import com.jallenia.biz.bean.AppConfig;
import com.jalrarix.walke.base.BaseDataBean;

import java.util.ArrayList;

public final class ChallengeRoundCallback<T> implements lIiu4e28I.I1I.ILil_2<BaseDataBean<StepData>> {

    public final ChallengeRoundHolder owner;

    @Override
    public final void call(BaseDataBean<StepData> baseDataBean) {
        // Guards both a null bean and a null data field, so an empty response neither hides the
        // loading view nor submits anything.
        if ((baseDataBean != null ? (StepData) baseDataBean.data : null) != null) {
            ChallengeHelper.getLoadingView(this.owner.helper).setVisibility(8);

            // each round falls back to a default step target when no round config is available
            int currentStep = ChallengeHelper.getCurrentStep(this.owner.helper);
            // Round targets come from config entries 0, 1 and 2. If the list or an entry is null,
            // the target falls back to 1000, 3000 or 8000. With no config and 3000 steps, for
            // example, only the second round is marked.
            ArrayList roundParams = ChallengeHelper.getRoundParams(this.owner.helper);
            AppConfig.ChallengeRoundParams params;
            int stepNumber;
            if (roundParams != null && (params = (AppConfig.ChallengeRoundParams) roundParams.get(0)) != null) {
                stepNumber = params.stepNumber;
            } else {
                stepNumber = 1000;
            }
            // The match must be exact: a count of 3001 does not complete a round whose target is
            // 3000.
            if (currentStep == stepNumber) {
                ChallengeRound firstRound = ChallengeHelper.getFirstRound(this.owner.helper);
                if (firstRound != null) {
                    firstRound.status = 2;
                } else {
                    // A matched round with no ChallengeRound object ends in a
                    // NullPointerException. This happens outside the try block, so it reaches the
                    // caller and skips the submit.
                    TorveRia_2.I1I();
                    throw null;
                }
            }

            currentStep = ChallengeHelper.getCurrentStep(this.owner.helper);
            roundParams = ChallengeHelper.getRoundParams(this.owner.helper);
            if (roundParams != null && (params = (AppConfig.ChallengeRoundParams) roundParams.get(1)) != null) {
                stepNumber = params.stepNumber;
            } else {
                stepNumber = 3000;
            }
            if (currentStep == stepNumber) {
                ChallengeRound secondRound = ChallengeHelper.getSecondRound(this.owner.helper);
                if (secondRound != null) {
                    secondRound.status = 2;
                } else {
                    TorveRia_2.I1I();
                    throw null;
                }
            }

            currentStep = ChallengeHelper.getCurrentStep(this.owner.helper);
            roundParams = ChallengeHelper.getRoundParams(this.owner.helper);
            if (roundParams != null && (params = (AppConfig.ChallengeRoundParams) roundParams.get(2)) != null) {
                stepNumber = params.stepNumber;
            } else {
                stepNumber = 8000;
            }
            if (currentStep == stepNumber) {
                ChallengeRound thirdRound = ChallengeHelper.getThirdRound(this.owner.helper);
                if (thirdRound != null) {
                    thirdRound.status = 2;
                } else {
                    TorveRia_2.I1I();
                    throw null;
                }
            }

            // Any exception from submitting the data is swallowed, so the rounds marked above stay
            // changed even when the submit fails.
            try {
                ChallengeHelper challengeHelper = this.owner.helper;
                Object data = baseDataBean.data;

                TorveRia_2.IL1Iii(data, "it.data");
                ChallengeHelper.submitStepData(challengeHelper, (StepData) data, new StepSubmitCallback());
            } catch (Exception e) {    }
        }
    }

    public ChallengeRoundCallback(ChallengeRoundHolder challengeRoundHolder) {
        this.owner = challengeRoundHolder;
    }
}
