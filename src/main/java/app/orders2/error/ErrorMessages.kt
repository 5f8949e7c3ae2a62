package app.orders2.error

import app.error.AppError

/** The Arabic text the screens show for an error, chosen by its stable code so every screen says the same. */
object ErrorMessages {
    fun of(error: AppError): String = of(error.code)

    /** The text for an error stored by its [code]. */
    fun of(code: String): String = when (code) {
        "CLIENT_OFFLINE" -> "لا يوجد اتصال بالإنترنت. تحقق من الاتصال وحاول مرة أخرى."
        "CLIENT_TIMEOUT" -> "انتهت مهلة الاتصال. حاول مرة أخرى."
        "CLIENT_STORAGE" -> "تعذّر حفظ البيانات على الجهاز."
        "CLIENT_MONEY_OVERFLOW" -> "المبلغ أكبر من المسموح."
        "CLIENT_CART_FULL" -> "السلة ممتلئة: لا تتسع لأكثر من 200 صنف."
        "CLIENT_NOT_ALLOWED" -> "لا يوجد حساب بهذا الرقم. تواصل معنا لفتح حساب."
        "CLIENT_UNKNOWN_PHONE" -> "لا يمكن الدخول بهذا الرقم الآن. تواصل معنا."
        "SERVER_ERROR" -> "حدث خطأ في الخادم. حاول لاحقًا."
        "OTP_INVALID" -> "الرمز غير صحيح."
        "OTP_EXPIRED" -> "انتهت صلاحية الرمز. اطلب رمزًا جديدًا."
        "OTP_DELIVERY_FAILED" -> "تعذّر إرسال الرمز. حاول مرة أخرى."
        "OTP_ATTEMPTS_EXCEEDED" -> "محاولات خاطئة كثيرة. اطلب رمزًا جديدًا."
        "RATE_LIMITED" -> "طلبات كثيرة. انتظر قليلًا ثم حاول مرة أخرى."
        "PIN_INVALID" -> "رمز الدخول غير صحيح."
        "PIN_NOT_SET" -> "لم يُعيَّن رمز دخول لهذا الحساب. ادخل برمز يُرسل إليك."
        "UNAUTHORIZED", "SESSION_INVALID" -> "انتهت الجلسة. سجّل الدخول مرة أخرى."
        "FORBIDDEN" -> "لا تملك صلاحية لهذا الإجراء."
        "ACCOUNT_PENDING" -> "حسابك قيد المراجعة."
        "ACCOUNT_BLOCKED" -> "هذا الحساب موقوف. تواصل معنا."
        "ACCOUNT_NOT_REGISTERED" -> "لا يوجد حساب بهذا الرقم."
        "SIGNUP_CLOSED" -> "التسجيل مغلق حاليًا."
        "INVITE_INVALID" -> "رمز الدعوة غير صالح أو مستخدم."
        "PHONE_TAKEN" -> "هذا الرقم مسجّل بحساب آخر."
        "ZONE_NOT_COVERED" -> "المنطقة غير مشمولة بالتوصيل."
        "CONFLICT" -> "تغيّرت البيانات. حدّث الصفحة وحاول مرة أخرى."
        "COD_NOT_ALLOWED" -> "الدفع عند الاستلام غير متاح لهذا الطلب."
        "FX_RATE_MISSING" -> "سعر الصرف غير متوفر الآن. حاول لاحقًا."
        "PRICE_RECONFIRM_REQUIRED" -> "تغيّرت الأسعار. راجع السلة ثم أكّد الطلب."
        "BELOW_MIN_ORDER_VALUE" -> "قيمة الطلب أقل من الحد الأدنى."
        "MONEY_ERROR" -> "لا يمكن جمع عملات مختلفة في طلب واحد."
        "ILLEGAL_TRANSITION" -> "تغيّرت حالة الطلب. حدّث الصفحة."
        "TRANSITION_GUARD_FAILED" -> "لا يمكن تنفيذ هذا الإجراء على الطلب الآن."
        "NOT_FOUND" -> "الطلب غير موجود."
        "VALIDATION_FAILED" -> "تحقق من البيانات المدخلة."
        "DOMAIN_RULE_VIOLATION" -> "لا يمكن تنفيذ هذا الطلب."
        else -> "حدث خطأ غير متوقع. حاول مرة أخرى."
    }
}
