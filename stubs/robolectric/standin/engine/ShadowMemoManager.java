package standin.engine;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.map.MemoManager;
import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.map.data.map_selection.MapSelection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in for MemoManager: keeps the places the app stores (home, work, favourites,
 * history) and reports changes to home and work through the map events, as the engine does.
 */
@Implements(MemoManager.class)
public class ShadowMemoManager {
    /**
     * The navigation selection type of a stored place.
     */
    private static final int MEMO_NAV_SEL_TYPE = 5;

    private static MemoItem find(MemoItem.EMemoType type) {
        for (MemoItem memo : EngineState.sMemos) {
            if (memo.getType() == type) {
                return memo;
            }
        }
        return null;
    }

    private static MemoItem add(MemoItem.EMemoType type, long position, String name, int selType) {
        MemoItem memo = new MemoItem(EngineState.newMemoId(), type, new LongPosition(position), name, name, selType);
        EngineState.sMemos.add(memo);
        return memo;
    }

    @Implementation
    protected static MemoItem GetHome() {
        return find(MemoItem.EMemoType.memoHome);
    }

    @Implementation
    protected static MemoItem GetWork() {
        return find(MemoItem.EMemoType.memoWork);
    }

    @Implementation
    protected static MapSelection GetMapSel(long memoId) {
        for (MemoItem memo : EngineState.sMemos) {
            if (memo.getId() == memoId) {
                return new MapSelection(memo.getLongPosition(), MEMO_NAV_SEL_TYPE, memoId);
            }
        }
        return null;
    }

    @Implementation
    protected static void RemoveAllMemoByType(int memoType) {
        final MemoItem.EMemoType type = MemoItem.EMemoType.createFromValue(memoType);
        boolean removed = false;
        for (MemoItem memo : EngineState.sMemos) {
            if (memo.getType() == type) {
                removed |= EngineState.sMemos.remove(memo);
            }
        }
        if (removed && type == MemoItem.EMemoType.memoHome) {
            EngineEvents.call(EngineEvents.MAP, "onRemoveHome");
        } else if (removed && type == MemoItem.EMemoType.memoWork) {
            EngineEvents.call(EngineEvents.MAP, "onRemoveWork");
        }
    }

    @Implementation
    protected static long AddPlugin(long position, String name, int memoType) {
        final MemoItem.EMemoType type = MemoItem.EMemoType.createFromValue(memoType);
        final MemoItem memo = add(type, position, name, MEMO_NAV_SEL_TYPE);
        if (type == MemoItem.EMemoType.memoHome) {
            EngineEvents.call(EngineEvents.MAP, "onAddHome", memo.getLongPosition(), name);
        } else if (type == MemoItem.EMemoType.memoWork) {
            EngineEvents.call(EngineEvents.MAP, "onAddWork", memo.getLongPosition(), name);
        }
        return memo.getId();
    }

    @Implementation
    protected static long AddFavorite(long position, String name, int category) {
        final MemoItem memo = add(MemoItem.EMemoType.memoFavorites, position, name, MEMO_NAV_SEL_TYPE);
        EngineEvents.call(EngineEvents.MAP, "onAddFavorite", memo.getLongPosition(), name);
        return memo.getId();
    }

    @Implementation
    protected static void AddRecent(long position, String strData, int memoId, int selType) {
        add(MemoItem.EMemoType.memoHistory, position, strData, selType);
    }

    @Implementation
    protected static void RemoveMemoHistory(long position) {
        for (MemoItem memo : EngineState.sMemos) {
            if (memo.getType() == MemoItem.EMemoType.memoHistory && memo.getLongPosition().toNativeLong() == position) {
                EngineState.sMemos.remove(memo);
            }
        }
    }

    @Implementation
    protected static boolean IsItemFavorite(long position) {
        for (MemoItem memo : EngineState.sMemos) {
            if (memo.getType() == MemoItem.EMemoType.memoFavorites && memo.getLongPosition().toNativeLong() == position) {
                return true;
            }
        }
        return false;
    }

    @Implementation
    protected static void RemoveMemo(long memoId) {
        for (MemoItem memo : EngineState.sMemos) {
            if (memo.getId() == memoId) {
                EngineState.sMemos.remove(memo);
            }
        }
    }

    @Implementation
    protected static void RenameMemo(long memoId, String name) {
        for (int i = 0; i < EngineState.sMemos.size(); i++) {
            final MemoItem memo = EngineState.sMemos.get(i);
            if (memo.getId() == memoId) {
                EngineState.sMemos.set(i, new MemoItem(memo.getId(), memo.getType(), memo.getLongPosition(), name,
                        memo.getStrOrigText(), memo.getSelType()));
            }
        }
    }
}
