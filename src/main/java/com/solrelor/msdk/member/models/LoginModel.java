/*
 * Holds a user id and password for sign-in. When validation runs, it checks that both are
 * non-empty and adds a field-keyed rule with a user-facing message for each failed check.
 */
package com.solrelor.msdk.member.models;

import com.solrelor.msdk.framework.utility.StringUtils;
import com.solrelor.msdk.framework.validate.BrokenRule;
import com.solrelor.msdk.framework.validate.Predicate;
import com.solrelor.msdk.framework.validate.Validatable;
import com.solrelor.msdk.framework.validate.Validator;

import java.util.regex.Pattern;

public class LoginModel extends Validatable {



	/**
	 * Matches a letter followed by 5 to 31 word characters, so whole values are 6 to 32 characters
	 * long.
	 */
	protected final static Pattern AccountPattern = Pattern
			.compile("^[a-zA-Z]{1}[\\w]{5,31}$");
	/**
	 * Matches an 11-digit number that starts with 1, whose second digit is 3, 4, 5 or 8.
	 */
	protected final static Pattern PhonePattern = Pattern
			.compile("^1[3458]{1}\\d{9}$");
	
	public LoginModel(String userId,String password) {
		_userId = userId;
		_passwrod = password;
	}
	private String _userId;
	private String _passwrod;

	public String getUserId() {
		return _userId;
	}

	public String getPasswrod() {
		return _passwrod;
	}

	@Override
	protected void validate() {
		// Two predicates are chained, one for the user id and one for the password, and each is
		// paired with the BrokenRule for its field.
		Validator<LoginModel> validator = new Validator<LoginModel>(this)
				.validate(new Predicate<LoginModel>() {

					@Override
					public Boolean onPredicate(LoginModel obj) {
						return StringUtils.isNotEmpty(obj.getUserId());
					}
				}, new BrokenRule("UserId", "请正确填写手机号或用户名"))
				.validate(new Predicate<LoginModel>() {

					@Override
					public Boolean onPredicate(LoginModel obj) {
						return StringUtils.isNotEmpty(obj.getPasswrod());
					}
				}, new BrokenRule("Password", "请输入密码"));

		// The validator's collected rules are merged into this model's own broken-rule set.
		this.AddBrokenRules(validator.getBrokenRules());
	}

}
