/*
 * Login screen that checks the account and password fields are non-empty, then runs a login task
 * and a city-info task on one task manager with a progress indicator. A successful login stores
 * the agent in AgentLocal and makes its city the current one in CityLocal. The loadCityInfo task
 * reads that current city to decide what to fetch. When the manager finishes, it dispatches
 * LOGIN_FINISHED carrying this activity's intent extras.
 */
package com.ixvito.mtho2o.agent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.galtevel.avalidations.EditTextValidator;
import com.galtevel.avalidations.ValidationModel;
import com.syvania.mobi.common.event.Event;
import com.syvania.mobi.common.service.ServiceResult;
import com.syvania.mobi.common.service.XServiceTask;
import com.syvania.mobi.common.service.XServiceTaskManager;
import com.syvania.mobi.common.service.error.StandardErrorHandler;
import com.syvania.mobi.common.service.progress.DefaultProgressIndicator;
import com.syvania.mobi.common.validation.NotEmptyValidation;
import com.loopj.android.http.RequestHandle;
import com.ixvito.mtho2o.agent.ThisApp;
import com.ixvito.mtho2o.agent.service.ServiceUsages;
import com.ixvito.mtho2o.fragment.ErrorStyleEditText;
import com.ixvito.mtho2o.handheld.agent.R;
import com.ixvito.mtho2o.local.AgentLocal;
import com.ixvito.mtho2o.local.CityLocal;
import com.ixvito.mtho2o.model.City;
import com.ixvito.mtho2o.model.user.Agent;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class LoginActivity extends MainActionBarActivity {
	ErrorStyleEditText accountText;
	ErrorStyleEditText passwordText;
	Button loginBtn;
	private EditTextValidator editTextValidator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initViews();
	}

	/**
	 * Both fields get a NotEmptyValidation with an error hint. The EditTextValidator is built once
	 * here and reused by each login call. The account field is prefilled with the last login name
	 * when one is stored.
	 */
	private void initViews() {
		loginBtn = (Button) findViewById(R.id.btn_login);
		accountText = (ErrorStyleEditText) findViewById(R.id.et_account);
		passwordText = (ErrorStyleEditText) findViewById(R.id.et_password);
		passwordText.setValidator(new NotEmptyValidation());
		accountText.setValidator(new NotEmptyValidation());

		accountText.setErrorHint(getResources().getString(R.string.login_account_hint));
		passwordText.setErrorHint(getResources().getString(com.ixvito.mtho2o.R.string.login_password_hint));

		editTextValidator = new EditTextValidator(this)
				.add(new ValidationModel(accountText, accountText.getValidator()))
				.add(new ValidationModel(passwordText, passwordText.getValidator()))
				.execute();

		String lastLogin = AgentLocal.getInstance().getLastLoginName();
		if(!StringUtils.isEmpty(lastLogin)) {
			accountText.setText(lastLogin);
		}
	}

	public void login(View view) {
		// Nothing is sent when either field is empty.
		if(editTextValidator.validate()) {
			XServiceTaskManager taskManager = new XServiceTaskManager(new DefaultProgressIndicator(LoginActivity.this,
					getString(R.string.loading_title))) {
				@Override
				public void onFinished(Map<String, Object> context) {
					// Dispatches only after the base completion handling, forwarding the extras
					// this screen was started with.
					super.onFinished(context);
					ThisApp.defaultDispatcher.dispatch(Event.make("LOGIN_FINISHED",
							LoginActivity.this,
							LoginActivity.this.getIntent().getExtras()));
				}
			};
			taskManager.addTask(new XServiceTask("login") {
									@Override
									protected RequestHandle doInBackground() {
										return ServiceUsages.login("login", this, accountText.getText().toString(), passwordText.getText().toString());
									}

									@Override
									public void onFinished(String tag, ServiceResult result) {
										if (result.isError()) {
											StandardErrorHandler.handle(LoginActivity.this, result);
										} else {
											Agent agent = (Agent) result.getData();
											AgentLocal.getInstance().login(agent);
											// The agent's numeric city id is turned into a string
											// to select the current city.
											CityLocal.getInstance().login(String.valueOf(agent.getCityId()));
										}
									}
								}).addTask(new XServiceTask("loadCityInfo") {
								@Override
								protected RequestHandle doInBackground() {
									RequestHandle requestHandle = null;
									// With no current city, the task completes immediately with an
									// empty result instead of sending a request.
									if(CityLocal.getInstance().getCurrent() != null) {
										requestHandle = ServiceUsages.getCityInfo("loadCityInfo", CityLocal.getInstance().getCurrent(), this);
									} else {
										process(getTag(), new ServiceResult());
									}
									return requestHandle;
								}

								@Override
								public void onFinished(String tag, ServiceResult result) {
									if (result.isError()) {
										StandardErrorHandler.handle(LoginActivity.this, result);
									} else {
										if (result.getData() != null) {
											City city = (City) result.getData();
											CityLocal.getInstance().putCityInfo(city);
										}
									}
								}
							}
			);
			taskManager.start();
		}
	}
}
