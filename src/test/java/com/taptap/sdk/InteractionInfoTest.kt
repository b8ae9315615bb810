/*
 * Pins how InteractionInfo merges an ad's own fields, its extra JSON and the experiment store
 * returned by a.b(), and how the result survives a Parcel. info sets the experiment values and
 * then builds InteractionInfo from one fixed ad, so each case differs only in its two JSON texts.
 * The ad's own values are interaction type 1, landing type 7, trigger style 1 and floating layer
 * style 2.
 */
package com.taptap.sdk

import android.os.Parcel
import com.tapsdk.tapad.internal.i.a
import com.tapsdk.tapad.model.entities.InteractionInfo
import com.tapsdk.tapad.model.entities.TapAdResp
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InteractionInfoTest {

  private val miniProgram = TapAdResp.o("mini-id", "path", "app-id", "launcher")

  private fun ad(extra: String) =
    TapAdResp.n("deep://link", 1, 2, extra, "https://landing.example/ad", 7, 1, miniProgram)

  private fun info(experiment: String, extra: String = "{}"): InteractionInfo {
    a.b().a(JSONObject(experiment))
    return InteractionInfo(ad(extra))
  }

  @Before
  fun clearExperiments() = a.b().a(JSONObject())

  @Test
  fun settingsFromAdAndExperiment() {
    // Experiment keys win over the ad here. Interaction 4 with landing 1 replaces the landing URL
    // and the mini program's first field, trigger style drops from 1 to 0, and shake angle 90
    // beats the extra's 30. Floating layer style and deep link stay the ad's.
    val info = info("""{"interaction_type": 4, "landing_type": 1, "trigger_style": 0, "shake_angle": 90}""", """{"shake_angle": 30}""")
    assertEquals(4, info.interactionType)
    assertEquals(1, info.landingType)
    assertEquals("https://adn.adserver.example/dev-engine-g3/bid/getWxLink", info.landingUrl)
    assertEquals("YOUR_WX_MINI_PROGRAM_ID", info.wxMiniProgramInfo.a)
    assertEquals(0, info.triggerStyle)
    assertEquals(2, info.floatingLayerStyle)
    assertEquals(90f, info.extractShakeAngle())
    assertEquals("deep://link", info.deepLinkUrl)
  }

  @Test
  fun interactionExperimentBranches() {
    info("{}").run { assertEquals(listOf(1, 7, "https://landing.example/ad", "mini-id"), listOf(interactionType, landingType, landingUrl, wxMiniProgramInfo.a)) }
    // Interaction 4 on its own also forces landing type 2 and a different URL. Interaction 3 takes
    // landing 1 only when asked and keeps the ad's mini program.
    info("""{"interaction_type": 4}""").run { assertEquals(listOf(4, 2, "https://adn.adserver.example/dev-engine-g3/bid/wx302"), listOf(interactionType, landingType, landingUrl)) }
    info("""{"interaction_type": 3, "landing_type": 1}""").run {
      assertEquals(listOf(3, 1, "https://adn.adserver.example/dev-engine-g3/bid/getWxLink", "mini-id"), listOf(interactionType, landingType, landingUrl, wxMiniProgramInfo.a))
    }
    info("""{"interaction_type": 3}""").run { assertEquals(listOf(3, 7, "https://landing.example/ad"), listOf(interactionType, landingType, landingUrl)) }
    // Interaction 5 is taken, but its landing 1 is ignored.
    info("""{"interaction_type": 5, "landing_type": 1}""").run { assertEquals(listOf(5, 7, "https://landing.example/ad"), listOf(interactionType, landingType, landingUrl)) }
    // A value of another type is not an experiment value.
    assertEquals(1, info("""{"interaction_type": "4"}""").interactionType)
  }

  @Test
  fun experimentOverridesOnlyKeysTheAdExtraHas() {
    val experiment = """{"shake_angle": 90, "floating_layer_style_start_download": 0}"""
    info(experiment, """{"foo": 1}""").run {
      // The extra lacks shake_angle, so the experiment's 90 is not applied and the default 120
      // comes back.
      assertEquals(120f, extractShakeAngle())
      assertFalse(extraObject.has("floating_layer_style_start_download"))
    }
    assertFalse(info(experiment, """{"floating_layer_style_start_download": 1}""").canStartDownloadInFloatingLayer())
    // An experiment shake angle of 0 does not replace the extra's 30.
    assertEquals(30f, info("""{"shake_angle": 0}""", """{"shake_angle": 30}""").extractShakeAngle())
    // When the extra is empty or not JSON, the experiment's values are used.
    for (extra in listOf("", "not json")) {
      info("""{"shake_angle": 90, "floating_layer_style_start_download": 1}""", extra).run {
        assertEquals(90f, extractShakeAngle())
        assertTrue(canStartDownloadInFloatingLayer())
      }
    }
  }

  @Test
  fun extractsExperimentThenExtraThenDefault() {
    val extra = """{"shake_params": {"x_degree": 45, "y_speed_enable": 1}, "btn_close_transfer_activate": 1,
      "auto_interaction_info": {"wait_time": 5, "content": "Go"}}"""
    info("{}", extra).run {
      assertEquals(45, extractXShakeDegree())
      assertEquals(120, extractZShakeDegree())
      assertTrue(extractYShakeSpeedEnable())
      // Keys the extra lacks fall back to defaults: z degree 120, x speed 30 and an empty icon
      // URL.
      assertEquals(30f, extractXShakeSpeed())
      assertTrue(extractCloseTransferEnable())
      assertEquals(5, extractWaitInteractionTime())
      assertEquals("Go", extractWaitInteractionContent())
      assertEquals("", extractWaitInteractionIconUrl())
    }
    info("""{"exp_shake_x_degree": 10, "exp_btn_close_transfer_activate": 2, "exp_auto_interaction_wait_time": 0}""", extra).run {
      assertEquals(10, extractXShakeDegree())
      // Experiment keys with the exp_ prefix override the extra's nested values. A close-transfer
      // value of 2 reads as off, and a wait time of 0 still overrides 5.
      assertFalse(extractCloseTransferEnable())
      assertEquals(0, extractWaitInteractionTime())
    }
  }

  @Test
  fun parcelCarriesTheRawExtraAndTheOverrides() {
    val info = info("""{"shake_angle": 90, "interaction_type": 3}""", """{"shake_angle": 30}""")
    val parcel = Parcel.obtain()
    info.writeToParcel(parcel, 0)
    // Rewinds the parcel so the copy is read from the start.
    parcel.setDataPosition(0)
    val copy = InteractionInfo.CREATOR.createFromParcel(parcel)
    assertEquals(info.toString(), copy.toString())
    assertEquals(listOf(3, 7, 2, 1, "mini-id", "path", "app-id", "launcher"),
      copy.run { listOf(interactionType, landingType, floatingLayerStyle, triggerStyle) + wxMiniProgramInfo.run { listOf(a, b, c, d) } })
    // Both the original and the copy must report the experiment's shake angle of 90 over the
    // extra's 30.
    assertEquals(90f, info.extractShakeAngle())
    assertEquals(90f, copy.extractShakeAngle())
    assertTrue(copy.isValidWxOpenSdk())
    assertTrue(copy.toString().contains("h5Url='https://landing.example/ad'"))
  }

  @Test
  fun wxOpenSdkNeedsAppIdAndMiniProgramId() {
    val noAppId = InteractionInfo(TapAdResp.n("", 0, 0, "{}", "", 0, 1, TapAdResp.o("mini-id", "", null, "")))
    // With the mini program's third field null, the check is expected to fail.
    assertFalse(noAppId.isValidWxOpenSdk())
  }
}
