/*
 * Room queries over the filterV2 table of filter rows. Every query except the category one
 * restricts rows to one country code, which fits the table's key of id plus country code. Inserts,
 * updates and deletes come from the shared BaseDao contract.
 */
package com.lemon.faceu.filter.db.room.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;

import com.lemon.faceu.filter.db.room.entity.FilterInfo2;
import com.drarerix.maker.common.effectstg.room.dao.BaseDao;

import java.util.List;

@Dao
public abstract class FilterInfoDao implements BaseDao<FilterInfo2> {

    @Query("SELECT * FROM filterV2 WHERE category = :category")
    public abstract List<FilterInfo2> queryAllByCategory(String category);

    @Query("SELECT * FROM filterV2 WHERE id = :id AND country_code = :countryCode")
    public abstract FilterInfo2 findByIdAndCountryCode(long id, String countryCode);

    /**
     * Room expands the ids list into one bound placeholder per element. Ids that have no row for
     * this country code are simply missing from the result.
     */
    @Query("SELECT * FROM filterV2 WHERE id IN (:ids) AND country_code = :countryCode")
    public abstract List<FilterInfo2> findByIdsAndCountryCode(List<Long> ids, String countryCode);

    @Query("SELECT * FROM filterV2 WHERE country_code = :countryCode")
    public abstract List<FilterInfo2> queryAllByCountryCode(String countryCode);

    /**
     * Room stores the Boolean isVisible as an integer, so the value 1 selects rows that are
     * visible.
     */
    @Query("SELECT * FROM filterV2 WHERE country_code = :countryCode AND is_visible = 1")
    public abstract List<FilterInfo2> queryVisibleByCountryCode(String countryCode);

    @Query("SELECT COUNT(*) FROM filterV2 WHERE country_code = :countryCode")
    public abstract int countByCountryCode(String countryCode);

}
