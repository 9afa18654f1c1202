/*
 * Fragment listing weather effects in three horizontal lists (night, rain and fog, thunder ice and
 * snow), plus a container for an earn-points child view. It gets its first ViewState from the
 * arguments set by newInstance and binds it in setupToolbar. After that, the presenter can push a
 * whole new ViewState or replace one list by type key. User actions leave as event-bus messages: a
 * purchase click, and a view-opened message once setup finishes.
 */
package com.ellalia.weatherback.unlock_effects;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.base.BaseFragment;
import com.ellalia.weatherback.event.BusMessage;
import com.ellalia.weatherback.event.Event;
import com.ellalia.weatherback.util.EventBusHelper;

import java.util.List;
import timber.log.Timber;

public class UnlockEffectsView extends BaseFragment implements UnlockScreenView {
  @BindView(R.id.rv_unlock_sun_effects) protected RecyclerView sunEffectsView;
  @BindView(R.id.rv_unlock_night_effects) protected RecyclerView nightEffectsView;
  @BindView(R.id.rv_unlock_rain_fog_effects) protected RecyclerView rainFogEffectsView;
  @BindView(R.id.rv_unlock_thunder_ice_snow_effects) protected RecyclerView thunderIceSnowEffectsView;
  @BindView(R.id.fl_unlock_effects_earn_points_container) protected FrameLayout earnPointsViewContainer;
  @BindView(R.id.tv_unlock_view_purchase) protected TextView mPurchaseProView;

  /**
   * Each adapter is built on the first bindViewState call and reused afterwards, so later states
   * only swap its list.
   */
  private UnlockEffectsAdapter nightEffectsAdapter;
  private UnlockEffectsAdapter rainFogEffectsAdapter;
  private UnlockEffectsAdapter thunderIceSnowEffectsAdapter;

  public static UnlockEffectsView newInstance(UnlockEffectsView.ViewState viewState) {
    Bundle arguments = new Bundle();
    // The state is stored under view_state_key, the key setupToolbar reads it back from.
    arguments.putParcelable("view_state_key", viewState);
    UnlockEffectsView unlockEffectsView = new UnlockEffectsView();
    unlockEffectsView.setArguments(arguments);
    return unlockEffectsView;
  }

  @Override protected int getLayoutId() {
    return R.layout.view_unlock_effects;
  }

  @Override protected String getTitle() {
    return null;
  }

  @Override protected void setupToolbar(View view) {
    super.setupToolbar(view);

    // A click on the purchase text posts PurchaseProClickEvent; setEffectClickListener can later
    // replace this listener.
    mPurchaseProView.setOnClickListener((view1) -> {
      EventBusHelper.postMessage(new PurchaseProClickEvent());
    });

    // A NullPointerException from missing arguments or a null state is logged and swallowed, so
    // ViewOpenedEvent below is still posted.
    try {
      bindViewState((UnlockEffectsView.ViewState) getArguments().getParcelable("view_state_key"));
    } catch (NullPointerException e) {
      Timber.e(e);
    }

    EventBusHelper.postMessage(new ViewOpenedEvent());
  }

  /**
   * For each list, the first call builds an adapter and attaches a horizontal, non-reversed
   * LinearLayoutManager, and later calls only hand the new list to setEffects; viewState must not
   * be null.
   */
  public void bindViewState(UnlockEffectsView.ViewState viewState) {
////////////////////////// ***Night Effects*** /////////////////////////////////////////////////////

    if (nightEffectsAdapter == null) {
      nightEffectsAdapter = new UnlockEffectsAdapter(getContext(), viewState.nightEffects);
      nightEffectsView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
      nightEffectsView.setAdapter(nightEffectsAdapter);
    } else {
      nightEffectsAdapter.setEffects(viewState.nightEffects);
    }

/////////////// ***Rain and Fog Effect*** /////////////////////////////////////////////////////////

    if (rainFogEffectsAdapter == null) {
      rainFogEffectsAdapter = new UnlockEffectsAdapter(getContext(), viewState.rainFogEffects);
      rainFogEffectsView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,false));
      rainFogEffectsView.setAdapter(rainFogEffectsAdapter);
    } else {
      rainFogEffectsAdapter.setEffects(viewState.rainFogEffects);
    }

/////////////// ***Thunder, Ice and Snow Effect*** ////////////////////////////////////////////////

    if (thunderIceSnowEffectsAdapter == null) {
      thunderIceSnowEffectsAdapter = new UnlockEffectsAdapter(getContext(), viewState.thunderIceSnowEffects);
      thunderIceSnowEffectsView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,false));
      thunderIceSnowEffectsView.setAdapter(thunderIceSnowEffectsAdapter);
    } else {
      thunderIceSnowEffectsAdapter.setEffects(viewState.thunderIceSnowEffects);
    }
  }

  @Override public void showEffects(String eType, List<WbEffectViewModel> models) {
    // Unknown type keys are ignored; a known key arriving before bindViewState has run finds a
    // null adapter and throws.
    switch (eType) {
      case "models_night":
        nightEffectsAdapter.setEffects(models);
        break;

      case "models_rainfog":
        rainFogEffectsAdapter.setEffects(models);
        break;

      case "models_thunder_ice":
        thunderIceSnowEffectsAdapter.setEffects(models);
        break;
    }
  }

  @Override public void showJoinWithGoogle(JoinWithGoogleView joinWithGoogleView) {
    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
    // This view is added without a tag, so getEarnMethodUi returns null while it occupies the
    // container.
    transaction.replace(earnPointsViewContainer.getId(), joinWithGoogleView);
    transaction.commit();
  }

  @Override public void showEarnPoints(EarnPointsView earnPointsView) {
    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
    transaction.replace(earnPointsViewContainer.getId(), earnPointsView, "EarnPointsView");
    transaction.commit();
  }

  @Override public EarnMethodUi getEarnMethodUi() {
    // Finds the child only under the tag set by showEarnPoints; null when no such fragment is
    // attached.
    return (EarnMethodUi) getChildFragmentManager().findFragmentByTag("EarnPointsView");
  }

  @Override public void showViewState(ViewState viewState) {
    bindViewState(viewState);
  }

  @Override public void showMessage(String message) {
    // String.format with %s turns a null message into the text null instead of throwing.
    mPurchaseProView.setText(String.format("%s", message));
  }

  @Override public void setEffectClickListener(View.OnClickListener listener) {
    // Replaces the purchase-click listener set in setupToolbar, so PurchaseProClickEvent is no
    // longer posted.
    mPurchaseProView.setOnClickListener(listener);
  }

  static class ViewOpenedEvent extends BusMessage {
  }

  static class EffectSelectedEvent extends Event<WbEffectViewModel> {
    public EffectSelectedEvent(WbEffectViewModel wbEffectViewModel) {
      super(wbEffectViewModel);
    }
  }

  static class PurchaseProClickEvent extends BusMessage {
  }

  /**
   * Parcels the three lists in the order night, rain-fog, thunder-ice-snow; the Parcel constructor
   * must read them back in that same order.
   */
  static class ViewState implements Parcelable {
    public ViewState(List<WbEffectViewModel> nightEffects, List<WbEffectViewModel> rainEffects, List<WbEffectViewModel> thunderEffects) {
      this.nightEffects = nightEffects;
      this.rainFogEffects = rainEffects;
      this.thunderIceSnowEffects = thunderEffects;
    }

    @Override public int describeContents() {
      return 0;
    }

    @Override public void writeToParcel(Parcel parcel, int i) {
      parcel.writeTypedList(this.nightEffects);
      parcel.writeTypedList(this.rainFogEffects);
      parcel.writeTypedList(this.thunderIceSnowEffects);
    }

    List<WbEffectViewModel> nightEffects;
    List<WbEffectViewModel> rainFogEffects;
    List<WbEffectViewModel> thunderIceSnowEffects;

    public static final Parcelable.Creator<UnlockEffectsView.ViewState> CREATOR = new Parcelable.Creator<UnlockEffectsView.ViewState>() {
      @Override public UnlockEffectsView.ViewState createFromParcel(Parcel parcel) {
        return new UnlockEffectsView.ViewState(parcel);
      }

      @Override public UnlockEffectsView.ViewState[] newArray(int i) {
        return new UnlockEffectsView.ViewState[i];
      }
    };

    protected ViewState(Parcel in) {
      // createTypedArrayList rebuilds each list through the effect CREATOR; a list written as null
      // comes back as null.
      this.nightEffects = in.createTypedArrayList(WbEffectViewModel.CREATOR);
      this.rainFogEffects = in.createTypedArrayList(WbEffectViewModel.CREATOR);
      this.thunderIceSnowEffects = in.createTypedArrayList(WbEffectViewModel.CREATOR);
    }
  }
}
