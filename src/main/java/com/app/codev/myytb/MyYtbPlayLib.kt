package com.app.codev.myytb

/**
 * The trailer's fallback player: the same embed page, for the id in the "key" extra.
 */
class MyYtbPlayLib : MyYtbActivity()
