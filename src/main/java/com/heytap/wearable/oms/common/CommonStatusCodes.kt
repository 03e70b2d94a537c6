package com.heytap.wearable.oms.common

import kotlin.jvm.JvmStatic

/**
 * Well known result status codes for Oms calls.
 */
object CommonStatusCodes {
  /**
   * No error, completed successfully.
   */
  const val SUCCESS = 0

  /**
   * The connected node is not connected to the remote node.
   */
  const val NODE_NOT_CONNECTED = 6

  /**
   * The application tried to communicate to a certain node but there is no such node at runtime.
   */
  const val NODE_NOT_MATCH = 25

  /**
   * Message (or request) has exceeded size limit.
   */
  const val MESSAGE_TOO_LARGE = 26

  /**
   * The signature check failed.
   */
  const val SIGNATURE_FAIL = 27

  /**
   * The service binding didn't complete.
   */
  const val TARGET_NOT_BIND = 28

  /**
   * The target is not registered.
   */
  const val TARGET_NOT_REGISTER = 29

  /**
   * An error internal to Oms occurred.
   */
  const val INTERNAL_ERROR = 8

  /**
   * Phone OMS apk version is too low.
   */
  const val OMS_SELF_VERSION_TOO_LOW = 2030

  /**
   * The target version of device is too low.
   */
  const val OMS_TARGET_VERSION_TOO_LOW = 2031

  /**
   * The phone software version is too low.
   */
  const val WEAR_OS_VERSION_TOO_LOW = 2032

  /**
   * The command is unknown.
   */
  const val UNKNOWN_COMMAND = 100

  /**
   * The API client was disconnected.
   */
  const val API_DISCONNECTED = 2020

  /**
   * Phone OMS was disconnected.
   */
  const val OMS_DISCONNECTED = 3020

  /**
   * The service is disabled.
   */
  const val SERVICE_DISABLED = 3

  /**
   * OMS doesn't exist on the phone.
   */
  const val SERVICE_MISSING = 4

  /**
   * OMS doesn't exist on the watch.
   */
  const val TARGET_MISSING = 20

  /**
   * OMS already installed on the watch.
   */
  const val TARGET_ALREADY_INSTALLED = 21

  /**
   * The phone has no permission to interact with the worn watch.
   */
  const val REQUEST_PERMISSION = 22

  /**
   * Request Band Meta fail
   */
  const val REQUEST_META = 23

  /**
   * The API operation was interrupted.
   */
  const val API_INTERRUPTED = 2014

  /**
   * Target OMS operation was interrupted.
   */
  const val OMS_INTERRUPTED = 3014

  /**
   * The operation couldn't be completed as interrupted.
   */
  const val INTERRUPTED = 14

  /**
   * The operation timed out.
   */
  const val TIMEOUT = 15

  /**
   * The timeout error of API operation.
   */
  const val API_TIMEOUT = 2015

  /**
   * The Oms operation timed out.
   */
  const val OMS_TIMEOUT = 3015

  /**
   * Get the text description of internal status codes for debugging. Should not be passed
   * to the final user. Message is not localized.
   *
   * @param code the internal status code
   * @return the String description of that status code
   */
  @JvmStatic
  fun getStatusCodeString(code: Int): String = when (code) {
    // The codes are grouped here by meaning rather than by value; every constant declared above
    // has exactly one branch.
    SUCCESS -> "SUCCESS"
    NODE_NOT_CONNECTED -> "NODE_NOT_CONNECTED"
    INTERNAL_ERROR -> "INTERNAL_ERROR"
    UNKNOWN_COMMAND -> "UNKNOWN_COMMAND"
    API_DISCONNECTED -> "API_DISCONNECTED"
    // OMS_DISCONNECTED is API_DISCONNECTED plus 1000, just as OMS_INTERRUPTED and OMS_TIMEOUT are
    // 3014 and 3015 against 2014 and 2015.
    OMS_DISCONNECTED -> "OMS_DISCONNECTED"
    SERVICE_DISABLED -> "SERVICE_DISABLED"
    SERVICE_MISSING -> "SERVICE_MISSING"
    // INTERRUPTED and TIMEOUT (14, 15) share their last two digits with the 2000-range API and
    // 3000-range OMS variants.
    INTERRUPTED -> "INTERRUPTED"
    TIMEOUT -> "TIMEOUT"
    API_INTERRUPTED -> "API_INTERRUPTED"
    API_TIMEOUT -> "API_TIMEOUT"
    OMS_INTERRUPTED -> "OMS_INTERRUPTED"
    OMS_TIMEOUT -> "OMS_TIMEOUT"
    TARGET_MISSING -> "TARGET_MISSING"
    TARGET_ALREADY_INSTALLED -> "TARGET_ALREADY_INSTALLED"
    REQUEST_PERMISSION -> "REQUEST_PERMISSION"
    REQUEST_META -> "REQUEST_META"
    // Codes 25 to 29 are listed here together with the other node and target codes, apart from the
    // 20 to 23 group above.
    NODE_NOT_MATCH -> "NODE_NOT_MATCH"
    MESSAGE_TOO_LARGE -> "MESSAGE_TOO_LARGE"
    SIGNATURE_FAIL -> "SIGNATURE_FAIL"
    TARGET_NOT_BIND -> "TARGET_NOT_BIND"
    TARGET_NOT_REGISTER -> "TARGET_NOT_REGISTER"
    // The three version codes 2030 to 2032 sit in the 2000 range next to the API codes but have no
    // OMS counterpart.
    OMS_SELF_VERSION_TOO_LOW -> "OMS_SELF_VERSION_TOO_LOW"
    OMS_TARGET_VERSION_TOO_LOW -> "OMS_TARGET_VERSION_TOO_LOW"
    // Any value not declared above, for example 7, falls through to "UNKNOWN STATUS CODE: 7"
    // instead of throwing.
    WEAR_OS_VERSION_TOO_LOW -> "WEAR_OS_VERSION_TOO_LOW"
    else -> "UNKNOWN STATUS CODE: $code"
  }
}
