/*
 * Lists the error codes as one enum, from server-side failures such as missing merchants, users,
 * coupons or phones, through session, password and one-time-password checks, to two codes for
 * failures raised locally on the device. It has no fields or methods, so each constant is
 * identified only by its name and its position in the declaration.
 */
package com.branero.connections.implementation.webserviceclient.enums;

/**
 * Java gives each constant an ordinal equal to its zero-based position, so UnknowError is 0 and
 * MerchantNotFound is 1; inserting or reordering constants shifts the ordinal and compareTo result
 * of every later constant, while appending at the end leaves existing ones unchanged.
 */
public enum ErrorCodesEnum {

	UnknowError,
	MerchantNotFound,
	ParameterNullOrEmpty,
	DateOverlapping,
	BadDateFormat,
	TimeGapInvalid,
	Base64ImgError,
	NotEnoughtCredits,
	MerchantAdNotFound,
	ParameterNotNumeric,
	IncorrectLiveId,
	CouponNotFound,
	UnexpectedValue,
	ImageNotFound, //14
	QrCodeAlreadyExist,
	UserNotFound,
	CouponAlreadyUsedByThisUser,
	CouponUsesExceeded,
	NegativeNotAllowed,
	InvalidNetObject, //20
	NotImplemented,
	OrganizationNotProvided,
	InvalidOrganization,
	ActivationCodeNotValidForUser,
	CypherException, //25
	ActivationCodeExpired,
	WrongDbData,
	PaymentMethodNotFound,
	ActivationCodeUsed,
	UserNotCorrect,//30
	PhoneNotFound,
	Deprecated,
	UserAlreadyExists,
	UserTypeNotFound,
	IINNotFound, //35
	StoreNotFound,
	OfficeNotFound,
	PhoneLimitExceeded,
	NotExpectedUserType,
	NotValidSecurityAnswer, //40
	NotLoggedIn,
	SesionExpired,
	SecurityQuestionNotFound,
	PhoneAlreadyExists,
	UserRoleNotAllowedForThisMethod, //45
	IncorrectPass,
	BadObjectType,
	CountryNotFound,
	NotHavePermisionException,
	IncorrectUserId, //50
	LogStepStatusNotFound,
	POSUserNotFound,
	LogInstanceStatusNotFound,
	UserPaymentMethodNotFound,
	UserCouldNotBeRegistered, //55
	DbSaveProblem, //56
	BadRange,
	BatchTransactionNotFound,
	PosNotFound,
	PosStatusNotFound,
	TitleNotFound, //61
	UserNotEnabled,
	WrongGuid,
	PhoneAlreadyActivated,
	NameAlreadyUsed,
	MontemarCardCouldNotBeActivated, //66
	IncorectUseOfSecurityImplementation,
	CardTypeNotExpected,
	MerchantAlreadyExist,
	MissingPrerequisite,
	InvalidIde, //71
	UnhandledException,
	UserAlreadyHavePaymentMethod,
	PhoneNumberAlreadyExist,
	OldPassNotMatch,
	ExternalServiceUnavaible, //76
	OTPNotValid,
	OTPCounterExpired,
	TermsAndConditionsNotFound,
	TermsAndConditionsTypeNotFound,
	PhoneAlreadyResync, //81
	ShoppingMallNotFound,
	ShoppingMallAlreadyExist,
	ShoppingMallHasStores,
	PasswordFormatNotExpected, //85
	StoresCategoryAlreadyExists,
	StoresCategoryNotFound,
	StoresCategoryHasStores,
	//--ANDROID LOCAL EXCEPTIONS--
	LOCAL_EXCEPTION,
	/**
	 * Last constant in the declaration, so it is the final element returned by values().
	 */
	SERVER_UNHANDLED_EXCEPTION,
}
